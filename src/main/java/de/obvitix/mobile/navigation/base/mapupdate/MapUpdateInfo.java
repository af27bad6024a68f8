/*
 * Carries whether a map update is available, a free-text info string and the time the object was
 * created, and passes them as a Parcel or through Java serialization. The timestamp is stored as
 * epoch milliseconds, and each get wraps it in a new Date.
 */
package de.obvitix.mobile.navigation.base.mapupdate;

import android.os.Parcel;
import android.os.Parcelable;

import de.obvitix.mobile.base.utils.datetime.DateUtilities;

import java.io.Serializable;
import java.util.Date;

public class MapUpdateInfo implements android.os.Parcelable, Serializable {
    private static final long serialVersionUID = 5162475397894752135L;
    public static final Creator<MapUpdateInfo> CREATOR = new Creator<MapUpdateInfo>() {
        @Override
        public MapUpdateInfo createFromParcel(Parcel in) {
            return new MapUpdateInfo(in);
        }

        @Override
        public MapUpdateInfo[] newArray(int size) {
            return new MapUpdateInfo[size];
        }
    };
    public boolean isUpdateAvailable;
    public String info;
    public long timestamp;

    public MapUpdateInfo() {
    }

    public MapUpdateInfo(boolean isUpdateAvailable, String info) {
        this.isUpdateAvailable = isUpdateAvailable;
        this.info = info;
        // Stamps the creation time here; the no-arg constructor leaves timestamp at 0, which
        // getTimestamp returns as epoch 0.
        this.setTimestamp(DateUtilities.getActDateTime());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public Date getTimestamp() {
        return new Date(timestamp);
    }

    public void setTimestamp(Date timestamp) {
        this.timestamp = timestamp.getTime();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (this.isUpdateAvailable ? 1 : 0));
        dest.writeString(info);
        dest.writeLong(this.timestamp);
    }

    /**
     * Reads in the order writeToParcel writes: the flag as one byte, then info, then the
     * timestamp. Any nonzero byte counts as true.
     */
    protected MapUpdateInfo(Parcel in) {
        this.isUpdateAvailable = in.readByte() != 0;
        info = in.readString();
        this.timestamp = in.readLong();
    }

}
