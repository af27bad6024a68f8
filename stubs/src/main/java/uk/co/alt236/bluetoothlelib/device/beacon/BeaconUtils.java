/*
 * Stand-in for uk.co.alt236.bluetoothlelib (Bluetooth LE library for Android), which no Maven
 * registry serves: tells beacons from other BLE devices by their advertisement.
 */
package uk.co.alt236.bluetoothlelib.device.beacon;

import uk.co.alt236.bluetoothlelib.device.BluetoothLeDevice;
import uk.co.alt236.bluetoothlelib.device.adrecord.AdRecordStore;

public final class BeaconUtils {

    /**
     * An iBeacon advertises manufacturer data of 25 bytes: company ID (2), 0x02, 0x15, UUID (16),
     * major (2), minor (2), TX power at 1 m (1).
     */
    public static BeaconType getBeaconType(BluetoothLeDevice device) {
        final byte[] data = device.getAdRecordStore().getRecordData(AdRecordStore.TYPE_MANUFACTURER_SPECIFIC_DATA);
        if (data != null && data.length >= 25 && data[2] == 0x02 && data[3] == 0x15) {
            return BeaconType.IBEACON;
        }
        return BeaconType.NOT_A_BEACON;
    }
}
