package de.obvitix.mobile.android.spedionapp.service.device.gps.filter;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;

/**
 * Picks the GPS filter algorithm for this device from the GpsFilterConfig XML in the preference
 * GPS_FILTER_CONFIG.
 */
public class GpsFilterAlgorithmFactory {

	public static final String GPS_FILTER_CONFIG = "GPS_FILTER_CONFIG";

	/**
	 * Without a readable config every position is used (NoGpsFilterAlgorithm).
	 */
	public static IGpsFilterAlgorithm getMatchingAlgorithm(ContextWrapper context) {
		GpsFilterConfig config = PrefsHelper.loadXmlPref(context, GPS_FILTER_CONFIG, GpsFilterConfig.class);
		if (config == null) {
			LogEx.v("No GpsFilterConfig");
			return new NoGpsFilterAlgorithm();
		}
		return config.getMatchingFilter(context);
	}
}
