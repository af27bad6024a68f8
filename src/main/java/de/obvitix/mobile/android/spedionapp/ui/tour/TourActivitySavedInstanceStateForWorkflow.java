/*
 * Parcelable carrying a tour id, an optional target state and an update flag. writeToParcel and
 * the Parcel constructor must use the same order: id, presence byte, optional int, flag byte. A
 * mismatch would shift every later read.
 */
package de.obvitix.mobile.android.spedionapp.ui.tour;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * To store the workflow state during a tours workflow (e.g. orientation change)
 */
public class TourActivitySavedInstanceStateForWorkflow implements Parcelable {

    private final Long tourId;
    private Integer tourStateToSet;
    private boolean checkForUpdate = false;

    public TourActivitySavedInstanceStateForWorkflow(Long tourId, Integer tourStateToSet, boolean checkForUpdate) {
        this.tourId = tourId;
        this.tourStateToSet = tourStateToSet;
        this.checkForUpdate = checkForUpdate;
    }
    public Long getTourId(){
        return tourId;
    }

    public Integer getTourStateToSet(){
        return tourStateToSet;
    }
    public boolean isCheckForUpdate(){
        return checkForUpdate;
    }
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(tourId);
        // writeInt cannot hold null, so a marker byte records presence, e.g. null writes 0 and no
        // int, 5 writes 1 then 5.
        dest.writeByte((byte) (tourStateToSet != null ? 0x1 : 0x0));
        if (tourStateToSet != null) {
            dest.writeInt(tourStateToSet);
        }
        dest.writeByte(checkForUpdate ? (byte) 0x1 : (byte) 0x0);
    }

    protected TourActivitySavedInstanceStateForWorkflow(Parcel in) {
        // readValue restores either a Long or null, matching writeValue above.
        tourId = (Long) in.readValue(Long.class.getClassLoader());
        if (in.readByte() == 0x0) {
            tourStateToSet = null;
        } else {
            tourStateToSet = in.readInt();
        }
        checkForUpdate = in.readByte() != 0x0;
    }

    /**
     * Android uses CREATOR to rebuild instances from a parcel.
     */
    public static final Creator<TourActivitySavedInstanceStateForWorkflow> CREATOR = new Creator<TourActivitySavedInstanceStateForWorkflow>() {
        @Override
        public TourActivitySavedInstanceStateForWorkflow createFromParcel(Parcel in) {
            return new TourActivitySavedInstanceStateForWorkflow(in);
        }

        @Override
        public TourActivitySavedInstanceStateForWorkflow[] newArray(int size) {
            return new TourActivitySavedInstanceStateForWorkflow[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
