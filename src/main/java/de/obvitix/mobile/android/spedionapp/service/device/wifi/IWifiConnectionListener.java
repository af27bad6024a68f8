package de.obvitix.mobile.android.spedionapp.service.device.wifi;

/**
 * Told by the WifiConnectionManager when the device has connected to the main wifi (the box).
 */
public interface IWifiConnectionListener {

	void onConnectedToMainWifi();
}
