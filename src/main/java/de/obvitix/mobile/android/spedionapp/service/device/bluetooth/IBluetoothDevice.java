package de.obvitix.mobile.android.spedionapp.service.device.bluetooth;

/**
 * A serial Bluetooth device found and connected by its MAC address.
 */
public interface IBluetoothDevice {

	void startByMac(String macAdressOfBluetoothDevice);

	void stop();

	boolean send(byte[] bytes);

	void register(IBluetoothDataReciever reciever);

	void unregister(IBluetoothDataReciever reciever);
}
