/*
 * Keeps a TruckboxWifiUnlockState that any caller can read. start sets it once from the platform
 * version, the stored main wifi setting and the result of addNetworkSuggestions. A listener
 * registered with the WifiConnectionManager then moves the state to CONNECTED on each main wifi
 * report. stop removes that listener and leaves the last state in place.
 */
package de.obvitix.mobile.android.spedionapp.service.device.wifi.truckbox;

import android.content.Context;
import android.content.ContextWrapper;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiNetworkSuggestion;
import android.os.Build;

import de.obvitix.mobile.android.spedionapp.service.device.wifi.IWifiConnectionListener;
import de.obvitix.mobile.android.spedionapp.service.device.wifi.WifiConnectionManager;
import de.obvitix.mobile.android.spedionapp.service.device.wifi.WifiConnectionSetting;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;

import java.util.ArrayList;
import java.util.List;

/**
 * From Android 10 on an app can no longer connect to a wifi by itself; it can only suggest it. This
 * tool suggests the main wifi (the TruckBox, WIFI_CONNECTION_MAIN_SETTING) to the platform while the
 * TruckBox is connected over Bluetooth, and reports CONNECTED once the WifiConnectionManager is on it.
 */
public class TruckboxWifiUnlockTool {

	private final ContextWrapper context;
	private final WifiConnectionManager wifiConnectionManager;
	/**
	 * volatile, so a value written by start or by the listener callback is seen by a getState call
	 * on another thread.
	 */
	private volatile TruckboxWifiUnlockState state = TruckboxWifiUnlockState.NOT_STARTED;

	private final IWifiConnectionListener wifiConnectionListener = new IWifiConnectionListener() {
		@Override
		public void onConnectedToMainWifi() {
			// Overrides whatever start decided, for as long as the listener stays registered.
			state = TruckboxWifiUnlockState.CONNECTED;
		}
	};

	public TruckboxWifiUnlockTool(ContextWrapper context, WifiConnectionManager wifiConnectionManager) {
		this.context = context;
		this.wifiConnectionManager = wifiConnectionManager;
	}

	public TruckboxWifiUnlockState getState() {
		return state;
	}

	public void start() {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
			state = TruckboxWifiUnlockState.NOT_REQUIRED;
			return;
		}
		WifiConnectionSetting setting = WifiConnectionSetting.loadMainWifiSetting(context);
		if (setting == null || setting.getSSID() == null) {
			state = TruckboxWifiUnlockState.NO_WIFI_SETTING;
			return;
		}
		if (wifiConnectionManager != null) {
			// Registered before the suggestion is added, so a connection that follows the
			// suggestion quickly still reaches CONNECTED.
			wifiConnectionManager.addListener(wifiConnectionListener);
		}
		try {
			WifiNetworkSuggestion.Builder builder = new WifiNetworkSuggestion.Builder().setSsid(setting.getSSID());
			// Without a password the suggestion carries no passphrase and describes an open
			// network.
			if (setting.getPassword() != null && setting.getPassword().length() > 0) {
				builder.setWpa2Passphrase(setting.getPassword());
			}
			List<WifiNetworkSuggestion> suggestions = new ArrayList<WifiNetworkSuggestion>();
			suggestions.add(builder.build());
			WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			int status = wifiManager.addNetworkSuggestions(suggestions);
			// A duplicate means the same suggestion is already registered, for example by an
			// earlier start, and counts as added.
			boolean added = status == WifiManager.STATUS_NETWORK_SUGGESTIONS_SUCCESS || status == WifiManager.STATUS_NETWORK_SUGGESTIONS_ERROR_ADD_DUPLICATE;
			state = added ? TruckboxWifiUnlockState.SUGGESTION_ADDED : TruckboxWifiUnlockState.SUGGESTION_FAILED;
			LogEx.i("Truckbox wifi suggestion " + setting.getSSID() + ": status " + status);
		} catch (Exception e) {
			LogEx.e("Truckbox wifi suggestion failed", e);
			state = TruckboxWifiUnlockState.SUGGESTION_FAILED;
		}
		// Checked last, so a device already on the main wifi reports CONNECTED even when the
		// suggestion failed.
		if (wifiConnectionManager != null && wifiConnectionManager.isConnectedToMainWifi()) {
			state = TruckboxWifiUnlockState.CONNECTED;
		}
	}

	public void stop() {
		if (wifiConnectionManager != null) {
			// Only the listener is removed; state keeps its last value.
			wifiConnectionManager.removerListener(wifiConnectionListener);
		}
	}
}
