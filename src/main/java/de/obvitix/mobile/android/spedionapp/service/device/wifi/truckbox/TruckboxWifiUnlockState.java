package de.obvitix.mobile.android.spedionapp.service.device.wifi.truckbox;

/**
 * How far the TruckboxWifiUnlockTool got in letting the device join the TruckBox wifi.
 */
public enum TruckboxWifiUnlockState {
	NOT_STARTED,
	/** Before Android 10 the WifiConnectionManager connects by itself. */
	NOT_REQUIRED,
	NO_WIFI_SETTING,
	/** The wifi is suggested to the platform; the user may still have to allow it. */
	SUGGESTION_ADDED,
	SUGGESTION_FAILED,
	CONNECTED
}
