package de.obvitix.mobile.android.spedionapp.ui.tools.ScreenBrightness;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

/**
 * A screen brightness mode (day or night) with its brightness from 0 to 1.
 */
public interface IScreenBrightnessMode {

	float getBrightnessValue();

	void setBrightnessValue(float value);

	/**
	 * Applies the brightness to the window of the activity.
	 */
	void setToCurrentWindow(Activity activity);

	/**
	 * Applies the brightness to the system setting.
	 */
	void setToSystemSettings(ContextWrapper contextWrapper);

	/**
	 * Whether the screens are dark in this mode (dark mode preference FOLLOW_APP).
	 */
	boolean usesDarkMode();

	/**
	 * Name of the mode for the driver.
	 */
	String toString(Context context);
}
