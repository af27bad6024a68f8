/*
 * Stand-in for uk.co.alt236.bluetoothlelib (Bluetooth LE library for Android, the fork the app was
 * built with), which no Maven registry serves: the advertisement records of a scan record.
 */
package uk.co.alt236.bluetoothlelib.device.adrecord;

import java.util.HashMap;
import java.util.Map;

/**
 * The AD structures of a BLE scan record: each is a length byte, a type byte and length - 1 data
 * bytes; a length of 0 ends the record. The first structure of each type is kept.
 */
public final class AdRecordStore {

    public static final int TYPE_TX_POWER_LEVEL = 0x0A;
    public static final int TYPE_LOCAL_NAME_SHORT = 0x08;
    public static final int TYPE_LOCAL_NAME_COMPLETE = 0x09;
    public static final int TYPE_MANUFACTURER_SPECIFIC_DATA = 0xFF;

    private final Map<Integer, byte[]> records = new HashMap<>();

    public AdRecordStore(byte[] scanRecord) {
        int index = 0;
        while (scanRecord != null && index < scanRecord.length) {
            final int length = scanRecord[index] & 0xFF;
            if (length == 0 || index + length >= scanRecord.length) {
                break;
            }
            final int type = scanRecord[index + 1] & 0xFF;
            final byte[] data = new byte[length - 1];
            System.arraycopy(scanRecord, index + 2, data, 0, length - 1);
            if (!records.containsKey(type)) {
                records.put(type, data);
            }
            index += length + 1;
        }
    }

    public boolean isRecordPresent(int type) {
        return records.containsKey(type);
    }

    /**
     * @return the data bytes of the record (without length and type), or null
     */
    public byte[] getRecordData(int type) {
        return records.get(type);
    }

    /**
     * @return the data bytes as hex, e.g. "4C000215...", or null if there is no such record
     */
    public String getRecordDataAsHexString(int type) {
        final byte[] data = records.get(type);
        if (data == null) {
            return null;
        }
        final StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            sb.append(String.format("%02X", b & 0xFF));
        }
        return sb.toString();
    }
}
