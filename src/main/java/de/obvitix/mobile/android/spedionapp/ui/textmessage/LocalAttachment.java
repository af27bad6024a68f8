package de.obvitix.mobile.android.spedionapp.ui.textmessage;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * A file shared into the app from another app, before it is copied: its content URI and, once
 * AttachmentInfoLoader has read them, its name and size.
 */
public class LocalAttachment implements Parcelable {

    public enum LoadingState {
        /**
         * Only the URI is known.
         */
        URI_ONLY,
        /**
         * Name and size are read.
         */
        INFO_LOADED,
        /**
         * The file is copied.
         */
        COMPLETE
    }

    public Uri uri;
    public String contentType;
    public String name;
    public long size;
    public LoadingState state = LoadingState.URI_ONLY;
    public int loaderId;

    public LocalAttachment() {
    }

    protected LocalAttachment(Parcel in) {
        uri = in.readParcelable(Uri.class.getClassLoader());
        contentType = in.readString();
        name = in.readString();
        size = in.readLong();
        state = LoadingState.valueOf(in.readString());
        loaderId = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(uri, flags);
        dest.writeString(contentType);
        dest.writeString(name);
        dest.writeLong(size);
        dest.writeString(state.name());
        dest.writeInt(loaderId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<LocalAttachment> CREATOR = new Creator<LocalAttachment>() {
        @Override
        public LocalAttachment createFromParcel(Parcel in) {
            return new LocalAttachment(in);
        }

        @Override
        public LocalAttachment[] newArray(int size) {
            return new LocalAttachment[size];
        }
    };
}
