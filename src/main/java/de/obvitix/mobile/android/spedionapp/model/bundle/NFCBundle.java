/*
 * Carries three strings about an NFC tag through an Android Parcel, written and read back in the
 * same fixed order.
 */
package de.obvitix.mobile.android.spedionapp.model.bundle;

import android.os.Parcel;
import android.os.Parcelable;

public class NFCBundle implements Parcelable {

    public String attributeNameOfTagId;
    public String valueTagId;
    public String valueAdditionalData;

    public NFCBundle() {
    }

    public int describeContents() {
        return 0;
    }

    /**
     * The order here must match the Parcel constructor, since a Parcel stores values by position;
     * null strings come back as null.
     */
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(this.attributeNameOfTagId);
        dest.writeString(this.valueTagId);
        dest.writeString(this.valueAdditionalData);

    }

    @SuppressWarnings("unchecked")
    public NFCBundle(Parcel in) {
        attributeNameOfTagId = in.readString();
        valueTagId = in.readString();
        valueAdditionalData = in.readString();
    }

    /**
     * Lets Android rebuild instances from a Parcel by delegating to the Parcel constructor.
     */
    public static final Parcelable.Creator<NFCBundle> CREATOR = new Parcelable.Creator<>() {
        public NFCBundle createFromParcel(Parcel in) {
            return new NFCBundle(in);
        }

        public NFCBundle[] newArray(int size) {
            return new NFCBundle[size];
        }
    };

}
