/*
 * Carries the timestamp, sender and text of a received message, copied from a MessageReadBundle,
 * and can be passed between Android components as a Parcelable. getReplyTitle builds a localized
 * heading from the timestamp and, if present, the sender. The parcel constructor must read the
 * fields in the same order writeToParcel writes them.
 */
package de.obvitix.mobile.android.spedionapp.ui.textmessage;

import android.content.ContextWrapper;
import android.os.Parcel;
import android.os.Parcelable;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.model.bundle.MessageReadBundle;

import java.text.MessageFormat;

public class OriginalTextMessage implements Parcelable {

    public String timestamp;
    public String sender;
    public String text;

    public OriginalTextMessage(final MessageReadBundle bundle) {
        this.timestamp = bundle.datetime;
        this.sender = bundle.sender;
        this.text = bundle.messagetext;
    }

    /**
     * The resource patterns receive the timestamp, and then the sender, as argument 0; the sender
     * part is added only when the sender is non-null and non-empty, and a colon always ends the
     * title.
     */
    public String getReplyTitle(final ContextWrapper context) {
        String myReplyTitle = MessageFormat.format(context.getString(R.string.original_text_msg_reply_title_timestamp), this.timestamp);
        if ((this.sender != null) && (this.sender.length() > 0)) {
            myReplyTitle += MessageFormat.format(context.getString(R.string.original_text_msg_reply_title_sender), this.sender);
        }
        myReplyTitle += ":";

        return myReplyTitle;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(final Parcel out, final int flags) {
        // Write order is timestamp, sender, text; the parcel constructor reads in this same order,
        // and null strings survive the round trip.
        out.writeString(this.timestamp);
        out.writeString(this.sender);
        out.writeString(this.text);
    }

    /**
     * Android looks up this static CREATOR field to rebuild instances and arrays from a Parcel.
     */
    public static final Parcelable.Creator<OriginalTextMessage> CREATOR
            = new Parcelable.Creator<OriginalTextMessage>() {

                public OriginalTextMessage createFromParcel(final Parcel in) {
                    return new OriginalTextMessage(in);
                }

                public OriginalTextMessage[] newArray(final int size) {
                    return new OriginalTextMessage[size];
                }
            };

    protected OriginalTextMessage(final Parcel in) {
        this.timestamp = in.readString();
        this.sender = in.readString();
        this.text = in.readString();
    }
}
