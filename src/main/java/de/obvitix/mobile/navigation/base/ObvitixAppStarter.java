/*
 * Starts the companion data-processing service in another package and asks it to reconnect to the
 * navigation wrapper. It sends an explicit Intent carrying the reconnect action through
 * startService, then logs that the request was sent.
 */
package de.obvitix.mobile.navigation.base;

import android.content.ComponentName;
import android.content.ContextWrapper;
import android.content.Intent;
import android.util.Log;

public class ObvitixAppStarter
{
	public static final String RECONNECT_OBVITIX_APP_TO_NAVI_INTENT_ACTION = "de.obvitix.mobile.android.spedionapp.navi.RECONNECT_OBVITIX_APP_TO_NAVI_ACTION";

	public static void sendIntentToStartObvitixAppAndConnectToNavi(final ContextWrapper contextWrapper)
	{
		final Intent intent;
		intent = new Intent();
		// Because the component is named explicitly, Android delivers the Intent to that one
		// service only.
		intent.setComponent(new ComponentName("de.obvitix.mobile.android.spedionapp", "de.obvitix.mobile.android.spedionapp.service.dataprocessing.DataProcessingService"));
		intent.setAction(RECONNECT_OBVITIX_APP_TO_NAVI_INTENT_ACTION);
		contextWrapper.startService(intent);

		Log.v("NavigationWrapper", "sendIntentToStartObvitixAppAndConnectToNavi done");
	}
}
