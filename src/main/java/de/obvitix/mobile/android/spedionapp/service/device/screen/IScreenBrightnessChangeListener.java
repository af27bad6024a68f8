package de.obvitix.mobile.android.spedionapp.service.device.screen;

/**
 * Told when the ScreenBrightnessChanger switched between the day and the night brightness.
 */
public interface IScreenBrightnessChangeListener {

	void onScreenBrightnessChange();
}
