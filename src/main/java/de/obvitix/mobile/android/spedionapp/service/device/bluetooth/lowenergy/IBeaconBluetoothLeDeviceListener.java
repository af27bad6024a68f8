package de.obvitix.mobile.android.spedionapp.service.device.bluetooth.lowenergy;

import uk.co.alt236.bluetoothlelib.device.beacon.ibeacon.IBeaconDevice;

/**
 * Gets only the scan results that are iBeacons.
 */
public interface IBeaconBluetoothLeDeviceListener {

	void onDeviceFound(IBeaconDevice device);
}
