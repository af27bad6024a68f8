package de.obvitix.mobile.android.spedionapp.service.trailer;

import de.obvitix.mobile.android.spedionapp.model.data.Trailer;

import uk.co.alt236.bluetoothlelib.device.BluetoothLeDevice;

/**
 * Gets the scan results of the Bluetooth tags of attached trailers, with their trailer.
 */
public interface ITrailerBasedBluetoothLeDeviceListener {

	void onDeviceFound(BluetoothLeDevice device, Trailer trailer);
}
