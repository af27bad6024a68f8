package de.obvitix.mobile.navigation.base.spedionnavigation;

import android.os.Parcel;
import android.os.Parcelable;

import io.sentry.android.core.SentryLogcatAdapter;

import java.io.Serializable;

/**
 * A key/value pair attached to a ObvitixNavigationEvent and parcelled as part of its additionals
 * list.
 */
public class ObvitixNavigationEventAdditional implements Parcelable, Serializable {
    private String key;
    private String value;

    public static final Parcelable.Creator<ObvitixNavigationEventAdditional> CREATOR =
            new Parcelable.Creator<ObvitixNavigationEventAdditional>() {
                @Override
                public ObvitixNavigationEventAdditional createFromParcel(Parcel in) {
                    return new ObvitixNavigationEventAdditional(in);
                }

                @Override
                public ObvitixNavigationEventAdditional[] newArray(int size) {
                    return new ObvitixNavigationEventAdditional[size];
                }
            };

    public ObvitixNavigationEventAdditional (String key, String value)
    {
        this.key = key;
        this.value = value;
    }

    public ObvitixNavigationEventAdditional (Parcel in) {
        readFromParcel(in);
    }

    /**
     * The read order must mirror writeToParcel: key, then value. If reading throws, the exception
     * goes to the log and the remaining fields stay null.
     */
    private void readFromParcel(Parcel src) {
        try {
            key = src.readString();
            value = src.readString();
        }
        catch (Exception ex)
        {
            SentryLogcatAdapter.e("EventAdditional", "Exception", ex);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getKey()
    {
        return key;
    }

    public String getValue()
    {
        return value;
    }

    /**
     * A null key or value is allowed. Parcel writes a null string, and readString returns null on
     * the other side.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // An exception goes to the log and is not rethrown, so the parcel may hold only the key.
        try {
            dest.writeString(key);
            dest.writeString(value);
        }
        catch (Exception ex)
        {
            SentryLogcatAdapter.e("EventAdditional", "Exception", ex);
        }
    }
}
