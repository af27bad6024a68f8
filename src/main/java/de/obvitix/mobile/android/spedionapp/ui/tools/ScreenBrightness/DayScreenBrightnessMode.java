/*
 * Day mode: brightness starts at 1 (full), usesDarkMode keeps the screens light, and the driver
 * sees the day-mode name from resources. Everything else is inherited from
 * AbstractScreenBrightnessMode.
 */
package de.obvitix.mobile.android.spedionapp.ui.tools.ScreenBrightness;

import android.content.Context;

import de.obvitix.mobile.android.spedionapp.R;

/**
 * Brightness mode for the day: light screens, full brightness until changed.
 */
public class DayScreenBrightnessMode extends AbstractScreenBrightnessMode {

	private static final long serialVersionUID = 1L;

	public DayScreenBrightnessMode() {
		setBrightnessValue(1f);
	}

	@Override
	public boolean usesDarkMode() {
		return false;
	}

	@Override
	public String toString(Context context) {
		return context.getString(R.string.brightness_day_mode);
	}
}
