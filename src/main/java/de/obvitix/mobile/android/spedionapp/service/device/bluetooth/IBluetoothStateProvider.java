package de.obvitix.mobile.android.spedionapp.service.device.bluetooth;

import de.obvitix.mobile.android.spedionapp.service.device.bluetooth.states.BluetoothState;

/**
 * Read access to the connection state of a Bluetooth device.
 */
public interface IBluetoothStateProvider {

	BluetoothState getState();

	boolean isConnected();
}
