package de.obvitix.mobile.android.spedionapp.service.trailer.temperature;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;

/**
 * Where the trailer temperatures come from (preference TRAILER_TEMPERATURE_INFO_SOURCE): the web
 * service or the trailer's Bluetooth sensors.
 */
public enum TemperatureInfoSource {
	BACKEND,
	BLUETOOTH;

	/**
	 * BACKEND when the preference is missing or unknown.
	 */
	public static TemperatureInfoSource loadFromPref(ContextWrapper context) {
		String value = PrefsHelper.loadString(context, "TRAILER_TEMPERATURE_INFO_SOURCE", BACKEND.name());
		for (TemperatureInfoSource source : values()) {
			if (source.name().equalsIgnoreCase(value)) {
				return source;
			}
		}
		return BACKEND;
	}
}
