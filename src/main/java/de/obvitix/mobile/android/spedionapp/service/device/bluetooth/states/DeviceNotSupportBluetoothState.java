/*
 * Error state with no retry: a sleep time of zero makes the inherited sleep thread return without
 * calling sleepFinished. The state therefore stays until another event or cancel replaces it.
 */
package de.obvitix.mobile.android.spedionapp.service.device.bluetooth.states;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.service.device.bluetooth.BluetoothManager;

public class DeviceNotSupportBluetoothState extends AbstractErrorBluetoothState {

	public DeviceNotSupportBluetoothState(String searchedDeviceAdress,
			ContextWrapper context,
			BluetoothManager manager) {
		super(searchedDeviceAdress, context, manager);
	}
	
	@Override
	protected int getSleepTime() {
		return DONT_SLEEP_EXIT_STATE; //Wert 0 bedeutet, dass wir hier gar nicht Schlafen...
	}

	@Override
	public BluetoothState getStateID() {
		return BluetoothState.DEVICENOTSUPPORTBLUETOOTH;
	}
}
