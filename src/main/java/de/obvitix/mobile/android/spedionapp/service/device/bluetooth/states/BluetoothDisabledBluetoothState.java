package de.obvitix.mobile.android.spedionapp.service.device.bluetooth.states;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.service.device.bluetooth.BluetoothManager;

/**
 * Bluetooth was switched off during the scan and has just been switched on again. Gives the stack
 * a moment, then scans again.
 */
public class BluetoothDisabledBluetoothState extends AbstractErrorBluetoothState {

	public BluetoothDisabledBluetoothState(String searchedDeviceAdress, ContextWrapper context, BluetoothManager manager) {
		super(searchedDeviceAdress, context, manager);
	}

	@Override
	protected int getSleepTime() {
		return 2 * 1000;
	}

	@Override
	public BluetoothState getStateID() {
		return BluetoothState.BLUETOOTHDISABLED;
	}
}
