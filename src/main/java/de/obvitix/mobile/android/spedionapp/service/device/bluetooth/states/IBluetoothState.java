package de.obvitix.mobile.android.spedionapp.service.device.bluetooth.states;

/**
 * One state of the BluetoothManager. The manager forwards every event to its current state, which
 * decides on the next state.
 */
public interface IBluetoothState {

	void bluetoothDisabled();

	void cancel();

	void connectFailed(int errorCode);

	void connectOk();

	void connectRefused();

	void connectionFailed();

	void doEntryAction();

	void doExitAction();

	BluetoothState getStateID();

	void scanFailed();

	void scanOk();

	boolean send(byte[] bytes);

	void sleepFinished();
}
