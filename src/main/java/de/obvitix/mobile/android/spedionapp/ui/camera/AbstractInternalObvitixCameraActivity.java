/*
 * Base camera activity that turns the volume keys into zoom steps, keeps a device orientation
 * sensor running across the lifecycle, and converts orientation into a picture rotation in degrees
 * for photo processing. The sensor is chosen by a factory in onCreate, set up there, started in
 * onResume and stopped in onStop. When a photo file is processed, the orientation recorded at
 * capture is preferred and the sensor's current reading is the fallback.
 */
package de.obvitix.mobile.android.spedionapp.ui.camera;

import android.os.Bundle;
import android.view.KeyEvent;

import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.sensor.DeviceOrientation;
import de.obvitix.mobile.android.spedionapp.util.sensor.DeviceOrientationFactory;
import de.obvitix.mobile.android.spedionapp.util.sensor.IDeviceOrientationSensor;

import java.io.File;

public abstract class AbstractInternalObvitixCameraActivity extends AbstractObvitixCameraActivity {

    private IDeviceOrientationSensor deviceOrientationSensor;

    protected final IDeviceOrientationSensor getDeviceOrientationSensor() {
        return this.deviceOrientationSensor;
    }

    protected final void setDeviceOrientationSensor(IDeviceOrientationSensor deviceOrientationSensor) {
        this.deviceOrientationSensor = deviceOrientationSensor;
    }

    public abstract void zoomIn();

    public abstract void zoomOut();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The factory may return null, so every later use of the sensor checks for null first.
        this.deviceOrientationSensor = DeviceOrientationFactory.getBestOrientationSensorForDevice(
                this.getWindowManager(),
                this
        );

        // Reading the field into a local once ensures the same instance is checked and used, even
        // if setDeviceOrientationSensor replaces it.
        IDeviceOrientationSensor sensor = this.deviceOrientationSensor;
        if (sensor != null) {
            sensor.setUpSensors(this);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Returning true consumes the volume keys so the system volume stays unchanged.
            case KeyEvent.KEYCODE_VOLUME_UP:
                LogEx.d("KeyEvent.KEYCODE_VOLUME_UP");
                this.zoomIn();
                return true;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                LogEx.d("KeyEvent.KEYCODE_VOLUME_DOWN");
                this.zoomOut();
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sensors stop in onStop rather than onPause, so they keep running while the activity is
        // paused but still visible.
        IDeviceOrientationSensor sensor = this.deviceOrientationSensor;
        if (sensor != null) {
            sensor.startSensors();
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        IDeviceOrientationSensor sensor = this.deviceOrientationSensor;
        if (sensor != null) {
            sensor.stopSensors();
        }

    }

    /**
     * Maps orientation to degrees: DOWN 90, LEFT 0, UP 270, RIGHT 180. With no captured or live
     * orientation, or an unlisted value, the result is 0.
     */
    protected final int getPictureRotation() {
        DeviceOrientation deviceOrientation = getDeviceOrientationAtTakePicture();
        if (deviceOrientation == null) {
            IDeviceOrientationSensor sensor = this.deviceOrientationSensor;
            deviceOrientation = (sensor != null) ? sensor.getDeviceOrientation() : null;
            if (deviceOrientation == null) {
                return 0;
            }
        }
        switch (deviceOrientation) {
            case DOWN:
                LogEx.v("Orientation = Down");
                return 90;
            case LEFT:
                LogEx.v("Orientation = Left");
                return 0;
            case UP:
                LogEx.v("Orientation = Up");
                return 270;
            case RIGHT:
                LogEx.v("Orientation = Right");
                return 180;
            default:
                LogEx.v("Orientation = ???");
                return 0;
        }
    }

    /**
     * The rotation is worked out when this is called; for example, DOWN at capture passes 90 along
     * with the file.
     */
    protected final void processPhoto(File photoFile) {
        int rotation = getPictureRotation();
        processPhoto(photoFile, Integer.valueOf(rotation));
    }
}
