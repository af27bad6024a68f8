package de.obvitix.mobile.android.spedionapp.util.sensor;

import android.content.ContextWrapper;
import android.view.WindowManager;

public class DeviceOrientationFactory {

    /**
     * The accelerometer and magnetometer based sensor if the device has both, else the
     * accelerometer-only sensor if it can detect the orientation, else null.
     */
    public static IDeviceOrientationSensor getBestOrientationSensorForDevice(WindowManager windowManager, ContextWrapper context) {
        IDeviceOrientationSensor sensor = new DeviceOrientationSensor(windowManager);
        if (sensor.isAvailableOnDevice(context)) {
            return sensor;
        }
        sensor = new AccelerometerOnlyDeviceOrientationSensor();
        sensor.setUpSensors(context);
        if (sensor.isAvailableOnDevice(context)) {
            return sensor;
        }
        return null;
    }
}
