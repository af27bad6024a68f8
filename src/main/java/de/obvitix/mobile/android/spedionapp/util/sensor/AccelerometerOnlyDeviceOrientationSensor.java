/*
 * Tracks device orientation through the platform's OrientationEventListener, turning each reported
 * angle into a DeviceOrientation quadrant and passing the old and new values to a single
 * registered listener. setUpSensors sets a starting orientation from the tablet check,
 * startSensors and stopSensors switch the platform listener on and off, and getDeviceOrientation
 * returns the last stored quadrant.
 */
package de.obvitix.mobile.android.spedionapp.util.sensor;

import android.content.Context;
import android.content.ContextWrapper;
import android.view.OrientationEventListener;

import de.obvitix.mobile.android.spedionapp.ui.ExtendedObvitixApplication;
import de.obvitix.mobile.android.spedionapp.util.info.DeviceInfoHelper;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;

public class AccelerometerOnlyDeviceOrientationSensor implements
		IDeviceOrientationSensor
{
	private IDeviceOrientationListener	listener;

	private DeviceOrientation			deviceOrientation	= DeviceOrientation.UP;

	/**
	 * Built in an instance initializer from the application context, so that context must already
	 * exist when this class is constructed.
	 */
	private OrientationEventListener	mOrientationListener;
	{
		mOrientationListener = new OrientationEventListener(
				getApplicationContext())
		{
			@Override
			public void onOrientationChanged(final int orientation)
			{
				// The listener is called on every usable reading, even when the quadrant is
				// unchanged, and the stored orientation only advances while a listener is set.
				if (listener != null
						&& orientation != OrientationEventListener.ORIENTATION_UNKNOWN)
				{
					final DeviceOrientation newOrientation = DeviceOrientation
							.fromDegrees(orientation);
					listener.onDeviceOrientationChange(deviceOrientation,
							newOrientation);
					deviceOrientation = newOrientation;
				}
			}
		};
	}

	public AccelerometerOnlyDeviceOrientationSensor()
	{
	}

	private Context getApplicationContext()
	{
		return ExtendedObvitixApplication.getAppContext();
	}

	/**
	 * Tablets start at LEFT and phones at UP until a reading is applied.
	 */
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

	@Override
	public void addListener(final IDeviceOrientationListener pListener)
	{
		listener = pListener;
	}

	@Override
	public DeviceOrientation getDeviceOrientation()
	{
		LogEx.v("DeviceOrientation is " + deviceOrientation);
		return deviceOrientation;

	}

	@Override
	public boolean isAvailableOnDevice(final ContextWrapper pContext)
	{
		return mOrientationListener.canDetectOrientation();
	}

	/**
	 * Only one listener is kept, so this clears it whatever argument is passed.
	 */
	@Override
	public void removeListener(final IDeviceOrientationListener pListener)
	{
		listener = null;
	}

	@Override
	public void setUpSensors(final ContextWrapper pContext)
	{
		setDefaultDeviceOrienttation(pContext);
	}

	@Override
	public void startSensors()
	{
		// Enabling is skipped on devices that can't detect orientation, leaving the stored default
		// in place.
		if (mOrientationListener.canDetectOrientation())
		{
			mOrientationListener.enable();
		}
	}

	@Override
	public void stopSensors()
	{
		mOrientationListener.disable();
	}

}
