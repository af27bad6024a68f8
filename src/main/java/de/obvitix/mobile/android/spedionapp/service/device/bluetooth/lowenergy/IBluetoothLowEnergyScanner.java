package de.obvitix.mobile.android.spedionapp.service.device.bluetooth.lowenergy;

import de.obvitix.mobile.android.spedionapp.service.dataprocessing.IServiceWorker;

import java.util.UUID;

/**
 * The shared Bluetooth low energy scanner of the service. Listeners get the scan results; the
 * listenFor methods add scan filters, and with no filter every device is reported.
 */
public interface IBluetoothLowEnergyScanner extends IServiceWorker {

	void addBluetoothLeDeviceListener(IBluetoothLeDeviceListener listener);

	void removeBluetoothLeDeviceListener(IBluetoothLeDeviceListener listener);

	void addIBeaconListener(IBeaconBluetoothLeDeviceListener listener);

	void removeIBeaconListener(IBeaconBluetoothLeDeviceListener listener);

	/**
	 * Stops the scanner from switching Bluetooth back on by itself, for when a BluetoothManager
	 * owns the adapter.
	 */
	void disableAutomaticBluetoothEnabler();

	/**
	 * Milliseconds after which a device that was not seen again counts as gone.
	 */
	long getDeviceTimeout();

	void listenForMAC(String mac);

	void stopListeningForMAC(String mac);

	void listenForManufacturerData(Integer manufacturerData);

	void listenForServiceUUID(String serviceUUIDString);

	/**
	 * Filters for iBeacons with this proximity UUID.
	 */
	void listenForUUID(UUID uuid);

	void resetFilters();
}
