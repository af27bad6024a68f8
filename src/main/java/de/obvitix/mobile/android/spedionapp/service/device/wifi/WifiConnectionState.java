package de.obvitix.mobile.android.spedionapp.service.device.wifi;

/**
 * The connection state the WifiConnectionManager reports.
 */
public enum WifiConnectionState {
	ConnectedToMainWifi,
	ConnectedToFallBackWifi,
	/** Connected through mobile data or another network type. */
	ConnectedToOtherNetwork,
	Disconnected,
	Unknown
}
