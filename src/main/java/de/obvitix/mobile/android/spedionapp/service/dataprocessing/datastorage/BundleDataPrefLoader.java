package de.obvitix.mobile.android.spedionapp.service.dataprocessing.datastorage;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;

/**
 * The setting BUNDLE_DATA_MAX_AGE_IN_DAYS, read once and kept until reset: how many days the
 * service keeps the text messages it serves to the screens (0 = no limit).
 */
public class BundleDataPrefLoader {

	public static final String PREF_KEY = "BUNDLE_DATA_MAX_AGE_IN_DAYS";

	private static Integer maxAgeInDays;

	public static synchronized int getMaxAgeInDays(ContextWrapper context) {
		if (maxAgeInDays == null) {
			maxAgeInDays = PrefsHelper.loadIntPref(context, PREF_KEY, 0);
		}
		return maxAgeInDays;
	}

	/**
	 * Called after the settings were loaded anew.
	 */
	public static synchronized void reset() {
		maxAgeInDays = null;
	}
}
