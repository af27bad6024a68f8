package de.obvitix.mobile.android.spedionapp.service.device.bluetooth;

/**
 * Gets every block the BluetoothManager's block reader has read from the connected device.
 */
public interface IBluetoothDataReciever {

	void onDataReceived(byte[] data);
}
