package de.obvitix.mobile.android.spedionapp.service.device.bluetooth.states;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.service.device.bluetooth.BluetoothManager;

/**
 * The adapter refused the connection because another device holds it. Waits longer than after a
 * plain connect error, then scans again.
 */
public class OtherAdapterRefusedConnectionBluetoothState extends AbstractErrorBluetoothState {

	public OtherAdapterRefusedConnectionBluetoothState(String searchedDeviceAdress, ContextWrapper context, BluetoothManager manager) {
		super(searchedDeviceAdress, context, manager);
	}

	@Override
	protected int getSleepTime() {
		// 30 s before the next scan
		return 30 * 1000;
	}

	@Override
	public BluetoothState getStateID() {
		return BluetoothState.OTHERADAPTERREFUSEDCONNECTION;
	}
}
