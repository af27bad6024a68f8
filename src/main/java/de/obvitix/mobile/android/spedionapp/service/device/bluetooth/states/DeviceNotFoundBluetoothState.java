package de.obvitix.mobile.android.spedionapp.service.device.bluetooth.states;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.service.device.bluetooth.BluetoothManager;

/**
 * The scan ended without finding the device. Waits, then scans again.
 */
public class DeviceNotFoundBluetoothState extends AbstractErrorBluetoothState {

	public DeviceNotFoundBluetoothState(String searchedDeviceAdress, ContextWrapper context, BluetoothManager manager) {
		super(searchedDeviceAdress, context, manager);
	}

	@Override
	protected int getSleepTime() {
		// 5 s before the next scan
		return 5 * 1000;
	}

	@Override
	public BluetoothState getStateID() {
		return BluetoothState.DEVICENOTFOUND;
	}
}
