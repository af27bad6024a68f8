/*
 * Derives a four-way device orientation from the accelerometer and magnetometer: each reading
 * replaces the latest gravity or field vector, and once both exist they form a rotation matrix
 * whose pitch and roll pick an edge angle. That angle is offset by the display rotation captured
 * at construction and mapped to a DeviceOrientation, and the single listener is told only when the
 * quadrant changes. setUpSensors, also run by isAvailableOnDevice, must precede startSensors,
 * because it assigns the sensor manager and sensors that registration uses.
 */
package de.obvitix.mobile.android.spedionapp.util.sensor;

import android.content.Context;
import android.content.ContextWrapper;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.Surface;
import android.view.WindowManager;

import de.obvitix.mobile.android.spedionapp.util.info.DeviceInfoHelper;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;

public class DeviceOrientationSensor implements SensorEventListener,
		IDeviceOrientationSensor
{

	private Sensor								magnetometer;
	private Sensor								accelerometer;

	private SensorManager						mSensorManager;

	private float[]								mGravity;
	private float[]								mGeomagnetic;

	private IDeviceOrientationListener			listener;

	/**
	 * Screen rotation in degrees, read once in the constructor; it is not refreshed if the display
	 * rotates later.
	 */
	private int									displayRotation		= 0;

	private DeviceOrientation					deviceOrientation	= DeviceOrientation.UP;

	public DeviceOrientationSensor(final WindowManager pWindowManager)
	{
		setDisplayRotation(pWindowManager);
	}

	private void setDefaultDeviceOrienttation(final ContextWrapper pContext)
	{
		LogEx.v("DeviceInfoHelper.isTablet "
				+ DeviceInfoHelper.isTablet(pContext));
		if (DeviceInfoHelper.isTablet(pContext))
		{
			deviceOrientation = DeviceOrientation.LEFT;
		}
		else
		{
			deviceOrientation = DeviceOrientation.UP;
		}

	}

	private void setDisplayRotation(WindowManager windowManager)
	{
		final int rotation = windowManager.getDefaultDisplay().getRotation();
		LogEx.v("Rotation is " + rotation);
		// Any rotation value outside the four Surface constants leaves 0.
		int displayRotation = 0;
		switch (rotation)
		{
		case Surface.ROTATION_0:
			displayRotation = 0;
			break;
		case Surface.ROTATION_90:
			displayRotation = 90;
			break;
		case Surface.ROTATION_180:
			displayRotation = 180;
			break;
		case Surface.ROTATION_270:
			displayRotation = 270;
			break;
		}
		this.displayRotation = displayRotation;
	}

	@Override
	public void addListener(final IDeviceOrientationListener pListener)
	{
		this.listener = pListener;
	}

	@Override
	public DeviceOrientation getDeviceOrientation()
	{
		LogEx.v("DeviceOrientation is " + deviceOrientation);
		return deviceOrientation;

	}

	/**
	 * Calls setUpSensors as a side effect, so the sensor fields and the default orientation are
	 * set afterwards.
	 */
	@Override
	public boolean isAvailableOnDevice(final ContextWrapper pContextWrapper)
	{
		setUpSensors(pContextWrapper);
		return magnetometer != null && accelerometer != null;
	}

	@Override
	public void onAccuracyChanged(final Sensor sensor, final int accuracy)
	{

	}

	@Override
	public void onSensorChanged(final SensorEvent event)
	{
		if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER)
		{
			mGravity = event.values;
		}
		if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD)
		{
			mGeomagnetic = event.values;
		}
		// No orientation is computed until both sensors have delivered at least one reading; the
		// stored arrays are the latest from each.
		if (mGravity != null && mGeomagnetic != null)
		{
			final float R[] = new float[9];
			final float I[] = new float[9];
			// Readings for which getRotationMatrix reports failure are skipped.
			final boolean success = SensorManager.getRotationMatrix(R, I,
					mGravity, mGeomagnetic);
			if (success)
			{
				final float orientation[] = new float[3];
				SensorManager.getOrientation(R, orientation);
				final double pitch = Math.toDegrees(orientation[1]);
				final double roll = Math.toDegrees(orientation[2]);
				int lookingAngle = 0;
				// A pitch beyond 30 degrees either way chooses 270 or 90; otherwise the sign of
				// roll picks 0 or 180.
				if (pitch > 30)
				{
					lookingAngle = 270;
				}
				else if (pitch < -30)
				{
					lookingAngle = 90;
				}
				else if (roll > 0)
				{
					lookingAngle = 0;
				}
				else
				{
					lookingAngle = 180;
				}

				// Adding 360 keeps the difference non-negative: lookingAngle 270 with display
				// rotation 90 gives 180, which maps to UP.
				final int degrees = Math
						.abs((lookingAngle - displayRotation + 360) % 360);

				final DeviceOrientation newOrientation = DeviceOrientation
						.fromDegreesOnlyRect(degrees);
				if (newOrientation != deviceOrientation)
				{
					if (listener != null)
					{
						listener.onDeviceOrientationChange(deviceOrientation,
								newOrientation);
					}
					deviceOrientation = newOrientation;
				}
			}
		}

	}

	@Override
	public void removeListener(final IDeviceOrientationListener pListener)
	{
		listener = null;
	}

	@Override
	public void setUpSensors(final ContextWrapper pContextWrapper)
	{
		// Resets to the tablet or phone default, so calling this again discards the orientation
		// read so far.
		setDefaultDeviceOrienttation(pContextWrapper);
		mSensorManager = (SensorManager) pContextWrapper
				.getSystemService(Context.SENSOR_SERVICE);
		accelerometer = mSensorManager
				.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		magnetometer = mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);

	}

	@Override
	public void startSensors()
	{
		mSensorManager.registerListener(this, accelerometer,
				SensorManager.SENSOR_DELAY_NORMAL);
		mSensorManager.registerListener(this, magnetometer,
				SensorManager.SENSOR_DELAY_NORMAL);

	}

	@Override
	public void stopSensors()
	{
		mSensorManager.unregisterListener(this);
	}

}
