package de.obvitix.mobile.navigation.base.spedionnavigation;

import android.os.Parcel;
import android.os.Parcelable;

import io.sentry.android.core.SentryLogcatAdapter;

import java.io.Serializable;

import org.simpleframework.xml.Attribute;

/**
 * A named data item attached to a ObvitixNavigationEvent. Both attributes are required by Simple
 * XML, so XML missing either one fails to deserialize.
 */
public class ObvitixNavigationEventAttachment implements Parcelable, Serializable {
    @Attribute
    private String name;
    @Attribute
    private String data;

    public static final Creator<ObvitixNavigationEventAttachment> CREATOR =
            new Creator<ObvitixNavigationEventAttachment>() {
                @Override
                public ObvitixNavigationEventAttachment createFromParcel(Parcel in) {
                    return new ObvitixNavigationEventAttachment(in);
                }

                @Override
                public ObvitixNavigationEventAttachment[] newArray(int size) {
                    return new ObvitixNavigationEventAttachment[size];
                }
            };

    public ObvitixNavigationEventAttachment (String name, String data)
    {
        this.name = name;
        this.data = data;
    }

    public ObvitixNavigationEventAttachment(Parcel in) {
        readFromParcel(in);
    }

    /**
     * The read order must mirror writeToParcel: name, then data. If reading throws, the exception
     * goes to the log and the remaining fields stay null.
     */
    private void readFromParcel(Parcel src) {
        try {
            name = src.readString();
            data = src.readString();
        }
        catch (Exception ex)
        {
            SentryLogcatAdapter.e("EventAttachment", "Exception", ex);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getData() {
        return data;
    }

    public String getName() {
        return name;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Null strings pass through Parcel unchanged. Exceptions go to the log and are not
        // rethrown, so output may be partial.
        try {
            dest.writeString(name);
            dest.writeString(data);
        }
        catch (Exception ex)
        {
            SentryLogcatAdapter.e("EventAttachment", "Exception", ex);
        }
    }
}
