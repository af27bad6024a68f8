package de.obvitix.mobile.android.spedionapp.util.sensor;

/**
 * Told when the device is turned into another orientation.
 */
public interface IDeviceOrientationListener {
    void onDeviceOrientationChange(DeviceOrientation oldDeviceOrientation, DeviceOrientation newDeviceOrientation);
}
