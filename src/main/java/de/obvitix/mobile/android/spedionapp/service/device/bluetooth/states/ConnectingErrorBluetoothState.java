/*
 * Error state entered after a failed connection attempt. It waits a fixed two seconds (2 × 1000
 * ms), whether or not the device is on power, and then the inherited sleepFinished starts scanning
 * for the device again.
 */
package de.obvitix.mobile.android.spedionapp.service.device.bluetooth.states;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.service.device.bluetooth.BluetoothManager;

public class ConnectingErrorBluetoothState extends AbstractErrorBluetoothState{

	public ConnectingErrorBluetoothState(String deviceAddress, ContextWrapper context, BluetoothManager manager) {
		super(deviceAddress, context, manager);
	}
	
	@Override
	protected int getSleepTime() {
		return 2 * 1000;
	}

	@Override
	public BluetoothState getStateID() {
		return BluetoothState.CONNECT_ERROR;
	}
	
}
