package de.obvitix.mobile.android.spedionapp.ui.bluetooth;

/**
 * Told when Bluetooth on the device is switched on or off.
 */
public interface BluetoothOnOffListener {

	void onBluetoothEnabled();

	void onBluetoothDisabled();
}
