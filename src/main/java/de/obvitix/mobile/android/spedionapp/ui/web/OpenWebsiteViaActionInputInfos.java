/*
 * Parcelable settings for opening a website as part of an action input. They go into the browser
 * intent, and requestCode doubles as the startActivityForResult request code. The fields are read
 * back in exactly the order they were written, with the validation list carried as a Serializable.
 */
package de.obvitix.mobile.android.spedionapp.ui.web;

import android.os.Parcel;
import android.os.Parcelable;

import de.obvitix.mobile.android.spedionapp.model.action.validation.ValidationList;

public class OpenWebsiteViaActionInputInfos implements Parcelable {

    public String title;
    public String doneButtonLabel;
    public String backButtonLabel;
    /**
     * Also used as the request code when the browser activity is started for a result, so the
     * caller can match the reply.
     */
    public int requestCode;
    public ValidationList validators;

    public OpenWebsiteViaActionInputInfos(String title, String doneButtonLabel, String backButtonLabel, int requestCode, ValidationList validators) {
        this.title = title;
        this.doneButtonLabel = doneButtonLabel;
        this.backButtonLabel = backButtonLabel;
        this.requestCode = requestCode;
        this.validators = validators;
    }

    @Override
    public int describeContents() {
        // Zero declares that no file descriptors are held in the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.title);
        parcel.writeString(this.doneButtonLabel);
        parcel.writeString(this.backButtonLabel);
        parcel.writeInt(this.requestCode);
        // Changing the order of these writes requires the same change in the Parcel constructor,
        // or the fields will be read back into the wrong members.
        parcel.writeSerializable(this.validators);
    }

    public static final Creator<OpenWebsiteViaActionInputInfos> CREATOR = new Creator<OpenWebsiteViaActionInputInfos>() {
        @Override
        public OpenWebsiteViaActionInputInfos createFromParcel(Parcel in) {
            return new OpenWebsiteViaActionInputInfos(in);
        }
        @Override
        public OpenWebsiteViaActionInputInfos[] newArray(int size) {
            return new OpenWebsiteViaActionInputInfos[size];
        }
    };

    protected OpenWebsiteViaActionInputInfos(Parcel in) {
        this.title = in.readString();
        this.doneButtonLabel = in.readString();
        this.backButtonLabel = in.readString();
        this.requestCode = in.readInt();
        this.validators = (ValidationList) in.readSerializable();
    }

}
