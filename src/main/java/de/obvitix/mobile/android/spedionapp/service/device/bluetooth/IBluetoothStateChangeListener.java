package de.obvitix.mobile.android.spedionapp.service.device.bluetooth;

/**
 * Told by BluetoothStateReciever on every adapter state broadcast.
 */
public interface IBluetoothStateChangeListener {

	void onStateChange(BluetoothStateReciever stateReciever);
}
