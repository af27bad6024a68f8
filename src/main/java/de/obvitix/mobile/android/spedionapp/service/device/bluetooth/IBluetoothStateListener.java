package de.obvitix.mobile.android.spedionapp.service.device.bluetooth;

/**
 * Registered at the BluetoothManager to hear how scanning and connecting went.
 */
public interface IBluetoothStateListener {

	void onBluetoothConnected();

	void onBluetoothConnectFailed(int errorID);

	void onBluetoothScanFinishedRegularly();

	void onBluetoothScanTimeout();
}
