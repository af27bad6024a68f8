package de.obvitix.mobile.android.spedionapp.service.device.wifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import de.obvitix.mobile.android.base.util.log.LogFileWriter;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;

/**
 * Logs when the device's wifi hotspot is switched on or off (broadcast
 * android.net.wifi.WIFI_AP_STATE_CHANGED), as a hotspot takes the wifi away from the box connection.
 */
public class WifiAPStateChangeBroadcastReceiver extends BroadcastReceiver {

	/**
	 * The platform's hidden extra and states of the hotspot.
	 */
	private static final String EXTRA_WIFI_AP_STATE = "wifi_state";
	private static final int WIFI_AP_STATE_DISABLED = 11;
	private static final int WIFI_AP_STATE_ENABLED = 13;

	@Override
	public void onReceive(Context context, Intent intent) {
		int state = intent.getIntExtra(EXTRA_WIFI_AP_STATE, -1);
		String text;
		if (state == WIFI_AP_STATE_ENABLED) {
			text = "Wifi hotspot enabled";
		} else if (state == WIFI_AP_STATE_DISABLED) {
			text = "Wifi hotspot disabled";
		} else {
			text = "Wifi hotspot state " + state;
		}
		LogEx.i(text);
		LogFileWriter.write(text, "/Logs/", "WifiConncetionLog.txt");
	}
}
