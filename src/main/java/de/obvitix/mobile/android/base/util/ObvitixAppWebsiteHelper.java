/*
 * Builds an implicit intent with a custom action that carries a URL and a caller-supplied name as
 * string extras, then starts it from the given activity. Android picks whichever installed
 * activity declares that action.
 */
package de.obvitix.mobile.android.base.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class ObvitixAppWebsiteHelper {
    public static final String OBVITIX_OPEN_WEBSITE_INTENT_ACTION = "de.obvitix.OBVITIX_WEB_VIEW";
    public static final String OBVITIX_OPEN_WEBSITE_INTENT_EXTRA_URL = "OBVITIX_OPEN_WEBSITE_INTENT_EXTRA_URL";
    public static final String OBVITIX_OPEN_WEBSITE_INTENT_EXTRA_CLIENT_PACKAGE_NAME = "OBVITIX_OPEN_WEBSITE_INTENT_EXTRA_CLIENT_PACKAGE_NAME";

    /**
     * Asks another app, via an implicit intent, to open the given URL in its web view.
     */
    public static void openInternetWebsiteUsingObvitixApp(Uri updateCheckUri, String clientProductName, Activity activity) {
        Intent intent = new Intent();
        intent.setAction(OBVITIX_OPEN_WEBSITE_INTENT_ACTION);
        // The Uri is sent as its string form, so a receiver reads this extra as a String, not as a
        // Uri.
        intent.putExtra(OBVITIX_OPEN_WEBSITE_INTENT_EXTRA_URL, updateCheckUri.toString());
        intent.putExtra(OBVITIX_OPEN_WEBSITE_INTENT_EXTRA_CLIENT_PACKAGE_NAME, clientProductName);
        // FLAG_ACTIVITY_NEW_TASK starts the receiving activity in its own task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }
}
