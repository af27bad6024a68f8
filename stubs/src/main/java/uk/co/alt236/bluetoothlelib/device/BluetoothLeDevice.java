/*
 * Stand-in for uk.co.alt236.bluetoothlelib (Bluetooth LE library for Android, in the forked form
 * the app was built with: 7-argument constructor, scan counter, service UUID), which no Maven
 * registry serves. A device seen in a BLE scan, with its parsed advertisement and RSSI history.
 */
package uk.co.alt236.bluetoothlelib.device;

import android.bluetooth.BluetoothDevice;
import android.os.ParcelUuid;

import java.util.ArrayList;
import java.util.List;

import uk.co.alt236.bluetoothlelib.device.adrecord.AdRecordStore;

public class BluetoothLeDevice {

    /**
     * Readings older than this (relative to the newest) leave the running average.
     */
    private static final long RSSI_AVERAGE_WINDOW_MS = 10 * 1000;

    private final BluetoothDevice device;
    private final long deviceTimeout;
    private final ParcelUuid serviceUuid;
    private final Integer manufacturerId;
    private final long firstTimestamp;
    private final List<long[]> rssiReadings;
    private byte[] scanRecord;
    private AdRecordStore adRecordStore;
    private int rssi;
    private long timestamp;
    private long previousTimestamp;
    private int nrOfScans;

    /**
     * @param deviceTimeout  time in ms after which the device counts as gone when not seen again
     * @param serviceUuid    first service UUID of the advertisement, may be null
     * @param manufacturerId first manufacturer ID of the advertisement, may be null
     */
    public BluetoothLeDevice(BluetoothDevice device, int rssi, byte[] scanRecord, long timestamp, long deviceTimeout, ParcelUuid serviceUuid, Integer manufacturerId) {
        this.device = device;
        this.deviceTimeout = deviceTimeout;
        this.serviceUuid = serviceUuid;
        this.manufacturerId = manufacturerId;
        this.firstTimestamp = timestamp;
        this.previousTimestamp = timestamp;
        this.rssiReadings = new ArrayList<>();
        updateScanRecord(scanRecord);
        updateRssiReading(timestamp, rssi);
        this.previousTimestamp = timestamp;
    }

    /**
     * Copy with all readings, for the subclasses that interpret a device further.
     */
    protected BluetoothLeDevice(BluetoothLeDevice other, long deviceTimeout) {
        this.device = other.device;
        this.deviceTimeout = deviceTimeout;
        this.serviceUuid = other.serviceUuid;
        this.manufacturerId = other.manufacturerId;
        this.firstTimestamp = other.firstTimestamp;
        this.rssiReadings = new ArrayList<>(other.rssiReadings);
        this.scanRecord = other.scanRecord;
        this.adRecordStore = other.adRecordStore;
        this.rssi = other.rssi;
        this.timestamp = other.timestamp;
        this.previousTimestamp = other.previousTimestamp;
        this.nrOfScans = other.nrOfScans;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public String getAddress() {
        return device.getAddress();
    }

    /**
     * The local name from the advertisement, else the name the system knows.
     */
    public String getName() {
        byte[] name = adRecordStore.getRecordData(AdRecordStore.TYPE_LOCAL_NAME_COMPLETE);
        if (name == null) {
            name = adRecordStore.getRecordData(AdRecordStore.TYPE_LOCAL_NAME_SHORT);
        }
        return name != null ? new String(name, java.nio.charset.StandardCharsets.UTF_8) : device.getName();
    }

    public AdRecordStore getAdRecordStore() {
        return adRecordStore;
    }

    public byte[] getScanRecord() {
        return scanRecord;
    }

    public ParcelUuid getServiceUuid() {
        return serviceUuid;
    }

    public Integer getManufacturerId() {
        return manufacturerId;
    }

    public long getDeviceTimeout() {
        return deviceTimeout;
    }

    /**
     * @return the RSSI of the last scan in dBm
     */
    public int getRssi() {
        return rssi;
    }

    /**
     * @return the mean RSSI of the readings of the last 10 seconds
     */
    public double getRunningAverageRssi() {
        double sum = 0;
        for (long[] reading : rssiReadings) {
            sum += reading[1];
        }
        return rssiReadings.isEmpty() ? rssi : sum / rssiReadings.size();
    }

    public long getFirstTimestamp() {
        return firstTimestamp;
    }

    /**
     * @return time of the last scan
     */
    public long getTimestamp() {
        return timestamp;
    }

    /**
     * @return time of the scan before the last one
     */
    public long getPreviousTimestamp() {
        return previousTimestamp;
    }

    public int getNrOfScans() {
        return nrOfScans;
    }

    /**
     * Estimated distance in metres from the advertised TX power level (log-distance model), or null
     * if the advertisement has none.
     */
    public Double getDistance() {
        final byte[] txPower = adRecordStore.getRecordData(AdRecordStore.TYPE_TX_POWER_LEVEL);
        if (txPower == null || txPower.length == 0) {
            return null;
        }
        // the TX power level is given at 0 m, the RSSI at 1 m is about 41 dB lower
        return Math.pow(10, ((txPower[0] - 41) - getRunningAverageRssi()) / 20d);
    }

    public void updateRssiReading(long timestamp, int rssi) {
        this.previousTimestamp = this.timestamp;
        this.timestamp = timestamp;
        this.rssi = rssi;
        this.nrOfScans++;
        rssiReadings.add(new long[] { timestamp, rssi });
        while (timestamp - rssiReadings.get(0)[0] > RSSI_AVERAGE_WINDOW_MS) {
            rssiReadings.remove(0);
        }
    }

    public void updateScanRecord(byte[] scanRecord) {
        this.scanRecord = scanRecord;
        this.adRecordStore = new AdRecordStore(scanRecord);
    }

    @Override
    public String toString() {
        return "BluetoothLeDevice [address=" + getAddress() + ", rssi=" + rssi + ", scans=" + nrOfScans + "]";
    }
}
