package de.obvitix.mobile.android.spedionapp.service.device.bluetooth.lowenergy;

import uk.co.alt236.bluetoothlelib.device.BluetoothLeDevice;

/**
 * Gets every scan result of the low energy scanner, iBeacons included.
 */
public interface IBluetoothLeDeviceListener {

	void onDeviceFound(BluetoothLeDevice device);
}
