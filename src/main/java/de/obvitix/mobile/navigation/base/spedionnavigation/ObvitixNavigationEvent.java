/*
 * Bundles a form number with lists of key/value additionals and named attachments, and passes them
 * between Android components as a Parcel. The constructor stores the given lists without copying
 * them, and the getters return those same lists. Both lists are written and read as typed lists,
 * so each element is rebuilt through its own CREATOR.
 */
package de.obvitix.mobile.navigation.base.spedionnavigation;

import android.os.Parcel;
import android.os.Parcelable;

import io.sentry.android.core.SentryLogcatAdapter;

import java.io.Serializable;
import java.util.List;

import org.simpleframework.xml.Root;

/**
 * strict = false lets Simple XML skip XML elements and attributes that have no matching field.
 */
@Root(strict = false)
public class ObvitixNavigationEvent implements Parcelable, Serializable {
    private int formNumber;
    private List<ObvitixNavigationEventAdditional> additionals;
    private List<ObvitixNavigationEventAttachment> attachments;

    /**
     * Parcel and typed-list code use CREATOR to rebuild the event; each call builds a fresh
     * instance through the Parcel constructor.
     */
    public static final Parcelable.Creator<ObvitixNavigationEvent> CREATOR =
            new Parcelable.Creator<ObvitixNavigationEvent>() {
                @Override
                public ObvitixNavigationEvent createFromParcel(Parcel in) {
                    return new ObvitixNavigationEvent(in);
                }

                @Override
                public ObvitixNavigationEvent[] newArray(int size) {
                    return new ObvitixNavigationEvent[size];
                }
            };

    /**
     * Either list may be null; writeToParcel then records it as a null list.
     */
    public ObvitixNavigationEvent(int formNumber, List<ObvitixNavigationEventAdditional> additionals, List<ObvitixNavigationEventAttachment> attachments)
    {
        this.formNumber = formNumber;
        this.additionals = additionals;
        this.attachments = attachments;
    }

    public ObvitixNavigationEvent(Parcel in) {
        readFromParcel(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public List<ObvitixNavigationEventAdditional> getAdditionals()
    {
        return additionals;
    }

    public List<ObvitixNavigationEventAttachment> getAttachments()
    {
        return attachments;
    }

    public int getFormNumber()
    {
        return formNumber;
    }

    /**
     * The read order must mirror writeToParcel: formNumber, then additionals, then attachments. An
     * exception goes to the log and is not rethrown, so fields not yet read stay null or 0.
     */
    public void readFromParcel(Parcel in) {
        try {
            formNumber = in.readInt();
            // createTypedArrayList returns null when writeTypedList was given null, so a null list
            // stays null after a round trip.
            additionals = in.createTypedArrayList(ObvitixNavigationEventAdditional.CREATOR);
            attachments = in.createTypedArrayList(ObvitixNavigationEventAttachment.CREATOR);
        }
        catch (Exception ex)
        {
            SentryLogcatAdapter.e("ObvitixNavigationEvent", "Exception", ex);
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // An exception goes to the log and is not rethrown. The parcel then holds only what was
        // written before it.
        try {
            dest.writeInt(formNumber);
            dest.writeTypedList(additionals);
            dest.writeTypedList(attachments);
        }
        catch (Exception ex)
        {
            SentryLogcatAdapter.e("ObvitixNavigationEvent", "Exception", ex);
        }
    }

}
