package de.obvitix.mobile.android.spedionapp.service.device.bluetooth.lowenergy;

import android.bluetooth.le.ScanFilter;

import java.nio.ByteBuffer;
import java.util.UUID;

/**
 * Builds the platform scan filters used by the scanner.
 */
public class ScanFilterUtils {

	/**
	 * Manufacturer id of the iBeacon advertisement (Apple).
	 */
	private static final int IBEACON_MANUFACTURER_ID = 0x004C;

	/**
	 * Matches iBeacons of the given proximity UUID: the manufacturer data starts with the iBeacon
	 * type 0x02 and length 0x15, then the 16 UUID bytes; major, minor and tx power are masked out.
	 */
	public static ScanFilter getScanFilter(UUID proximityUUID) {
		byte[] data = new byte[23];
		byte[] mask = new byte[23];
		ByteBuffer buffer = ByteBuffer.wrap(data);
		buffer.put((byte) 0x02);
		buffer.put((byte) 0x15);
		buffer.putLong(proximityUUID.getMostSignificantBits());
		buffer.putLong(proximityUUID.getLeastSignificantBits());
		for (int i = 0; i < 18; i++) {
			mask[i] = (byte) 0xFF;
		}
		return new ScanFilter.Builder().setManufacturerData(IBEACON_MANUFACTURER_ID, data, mask).build();
	}

	/**
	 * The address must be upper case with colons, as the platform demands.
	 */
	public static ScanFilter getScanFilterForMAC(String mac) {
		return new ScanFilter.Builder().setDeviceAddress(mac.toUpperCase()).build();
	}
}
