/*
 * Builds an SMS compose intent: an ACTION_SENDTO on an smsto: URI holding the receiver number,
 * with the prefilled text in the sms_body extra, handed out through one shared instance.
 */
package de.obvitix.mobile.android.spedionapp.util.intent;

import android.content.Intent;
import android.net.Uri;

public final class IntentGenerator {

    public final Intent createSMSIntent(String receiverPhoneNumber, String message){
        Uri uri = Uri.parse("smsto:" + receiverPhoneNumber);
        Intent smsIntent = new Intent(Intent.ACTION_SENDTO, uri);
        smsIntent.putExtra("sms_body", message);
        return smsIntent;
    }

    public static final IntentGenerator INSTANCE = new IntentGenerator();

    // private constructor to override default constructor that creates public access
    private IntentGenerator() {
        super();
    }
}
