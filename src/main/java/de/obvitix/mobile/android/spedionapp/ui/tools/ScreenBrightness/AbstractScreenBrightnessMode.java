/*
 * Holds a brightness fraction and applies it either to one activity's window or to the device-wide
 * setting. setToCurrentWindow writes the value into the window's layout parameters with a lower
 * floor. setToSystemSettings scales it to the 0–255 range and sends it through Knox when Knox is
 * activated and the command is supported, otherwise writes Settings.System when write permission
 * allows it.
 */
package de.obvitix.mobile.android.spedionapp.ui.tools.ScreenBrightness;

import android.app.Activity;
import android.content.ContextWrapper;
import android.provider.Settings;
import android.view.WindowManager;

import de.obvitix.mobile.android.spedionapp.service.device.knox.KnoxServiceWorker;
import de.obvitix.mobile.android.spedionapp.util.info.DeviceInfoHelper;
import de.obvitix.mobile.android.spedionapp.util.knox.KnoxCommandExecutor;
import de.obvitix.mobile.android.spedionapp.util.knox.device.KnoxChangeScreenBrightnessCommand;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;

import java.io.Serializable;

public abstract class AbstractScreenBrightnessMode implements
		IScreenBrightnessMode, Serializable {

	private static final long serialVersionUID = 6253744924534840636L;

	/**
	 * Floor for the window brightness, so a stored value of 0 or below never makes the window
	 * fully dark.
	 */
	private static final float MIN_SCREEN_BRIGHTNESS = 0.05f;

	private float value;

	@Override
	public float getBrightnessValue() {
		return this.value;
	}

	@Override
	public void setBrightnessValue(float value) {
		this.value = value;
	}

	@Override
	public void setToCurrentWindow(Activity activity) {

		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		lp.screenBrightness = getBrightnessValue();

		// Any value at or below the floor is raised to it, e.g. 0.0 or 0.03 both become 0.05.
		if (lp.screenBrightness <= MIN_SCREEN_BRIGHTNESS) {
			lp.screenBrightness = MIN_SCREEN_BRIGHTNESS;
		}

		// The changed parameters take effect only once they are handed back to the window.
		activity.getWindow().setAttributes(lp);
	}

	/**
	 * Set the ScreenBrightness to the App-Mode in the system settings (not in
	 * the window). The value for max brightness is 255
	 */
	@Override
	public void setToSystemSettings(final ContextWrapper contextWrapper) {
		// The value for max brightness is 255

		final int brightness = (int) (getBrightnessValue() * 255);

		// The fraction is scaled to 255 and truncated by the int cast, e.g. 0.5 gives 127 and 1.0
		// gives 255.
		final KnoxChangeScreenBrightnessCommand command = new KnoxChangeScreenBrightnessCommand(
				brightness);

		// use KNOX if possible
		if (KnoxServiceWorker.isKnoxAlreadyActivated(contextWrapper)
				&& command.isSupportedByDevice()) {
			// Returning here skips the Settings.System write, so the brightness is set through one
			// path only.
			KnoxCommandExecutor.executeCommand(command);
			return;
		}

		// On newer Android versions writing system settings needs the user's write-settings grant;
		// without it the method returns without changing anything.
		if (DeviceInfoHelper.isAndroidVersionGreater6_0()) {
			boolean canWriteSettings = Settings.System
					.canWrite(contextWrapper);
			LogEx.v("Can write Settings: " + canWriteSettings);
			if (!canWriteSettings)
				return;
		}

		Settings.System.putInt(contextWrapper.getContentResolver(),
				Settings.System.SCREEN_BRIGHTNESS, brightness);
	}
}
