/*
 * Stand-in for uk.co.alt236.bluetoothlelib (Bluetooth LE library for Android), which no Maven
 * registry serves: the iBeacon fields of the manufacturer specific data.
 */
package uk.co.alt236.bluetoothlelib.device.beacon.ibeacon;

import java.nio.ByteBuffer;
import java.util.UUID;

import uk.co.alt236.bluetoothlelib.device.BluetoothLeDevice;
import uk.co.alt236.bluetoothlelib.device.adrecord.AdRecordStore;

public final class IBeaconManufacturerData {

    private final int companyIdentifier;
    private final String uuid;
    private final int major;
    private final int minor;
    private final int calibratedTxPower;

    /**
     * @throws IllegalArgumentException if the advertisement carries no iBeacon data
     */
    public IBeaconManufacturerData(BluetoothLeDevice device) {
        final byte[] data = device.getAdRecordStore().getRecordData(AdRecordStore.TYPE_MANUFACTURER_SPECIFIC_DATA);
        if (data == null || data.length < 25 || data[2] != 0x02 || data[3] != 0x15) {
            throw new IllegalArgumentException("No iBeacon manufacturer data in the advertisement of " + device.getAddress());
        }
        // company identifier little endian, the iBeacon fields big endian
        companyIdentifier = (data[0] & 0xFF) | ((data[1] & 0xFF) << 8);
        final ByteBuffer buffer = ByteBuffer.wrap(data, 4, 16);
        uuid = new UUID(buffer.getLong(), buffer.getLong()).toString();
        major = ((data[20] & 0xFF) << 8) | (data[21] & 0xFF);
        minor = ((data[22] & 0xFF) << 8) | (data[23] & 0xFF);
        calibratedTxPower = data[24];
    }

    public int getCompanyIdentifier() {
        return companyIdentifier;
    }

    public String getUUID() {
        return uuid;
    }

    public int getMajor() {
        return major;
    }

    public int getMinor() {
        return minor;
    }

    /**
     * @return RSSI in dBm at 1 m
     */
    public int getCalibratedTxPower() {
        return calibratedTxPower;
    }

    @Override
    public String toString() {
        return "IBeaconManufacturerData [uuid=" + uuid + ", major=" + major + ", minor=" + minor + ", txPower=" + calibratedTxPower + "]";
    }
}
