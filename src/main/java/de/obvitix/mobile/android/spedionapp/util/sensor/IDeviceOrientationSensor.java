package de.obvitix.mobile.android.spedionapp.util.sensor;

import android.content.ContextWrapper;

/**
 * Detects how the device is held. Call setUpSensors, then startSensors; stopSensors ends the
 * measuring.
 */
public interface IDeviceOrientationSensor {

    void addListener(IDeviceOrientationListener listener);

    void removeListener(IDeviceOrientationListener listener);

    DeviceOrientation getDeviceOrientation();

    /**
     * Whether the device has the sensors this implementation needs.
     */
    boolean isAvailableOnDevice(ContextWrapper context);

    void setUpSensors(ContextWrapper context);

    void startSensors();

    void stopSensors();
}
