/*
 * Night mode: brightness starts at 0.3, usesDarkMode turns the screens dark, and the driver sees
 * the night-mode name from resources. Everything else is inherited from
 * AbstractScreenBrightnessMode.
 */
package de.obvitix.mobile.android.spedionapp.ui.tools.ScreenBrightness;

import android.content.Context;

import de.obvitix.mobile.android.spedionapp.R;

/**
 * Brightness mode for the night: dark screens, dimmed until changed.
 */
public class NigthScreenBrightnessMode extends AbstractScreenBrightnessMode {

	private static final long serialVersionUID = 1L;

	public NigthScreenBrightnessMode() {
		setBrightnessValue(0.3f);
	}

	@Override
	public boolean usesDarkMode() {
		return true;
	}

	@Override
	public String toString(Context context) {
		return context.getString(R.string.brightness_night_mode);
	}
}
