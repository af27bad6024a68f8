/*
 * Stand-in for uk.co.alt236.bluetoothlelib (Bluetooth LE library for Android, forked form with the
 * device timeout), which no Maven registry serves: a device recognised as iBeacon.
 */
package uk.co.alt236.bluetoothlelib.device.beacon.ibeacon;

import uk.co.alt236.bluetoothlelib.device.BluetoothLeDevice;

public class IBeaconDevice extends BluetoothLeDevice {

    private final IBeaconManufacturerData iBeaconData;

    /**
     * Takes over all readings of the device.
     *
     * @throws IllegalArgumentException if the device is no iBeacon
     */
    public IBeaconDevice(BluetoothLeDevice device, long deviceTimeout) {
        super(device, deviceTimeout);
        iBeaconData = new IBeaconManufacturerData(device);
    }

    public IBeaconManufacturerData getIBeaconData() {
        return iBeaconData;
    }

    public String getUUID() {
        return iBeaconData.getUUID();
    }

    public int getMajor() {
        return iBeaconData.getMajor();
    }

    public int getMinor() {
        return iBeaconData.getMinor();
    }

    public int getCalibratedTxPower() {
        return iBeaconData.getCalibratedTxPower();
    }

    /**
     * Estimated distance in metres from the calibrated TX power and the running average RSSI, with
     * the usual fit for phone receivers.
     */
    public double getAccuracy() {
        final double ratio = getRunningAverageRssi() / getCalibratedTxPower();
        if (ratio < 1.0) {
            return Math.pow(ratio, 10);
        }
        return 0.89976 * Math.pow(ratio, 7.7095) + 0.111;
    }

    /**
     * For an iBeacon the distance is always known: {@link #getAccuracy()}.
     */
    @Override
    public Double getDistance() {
        return getAccuracy();
    }
}
