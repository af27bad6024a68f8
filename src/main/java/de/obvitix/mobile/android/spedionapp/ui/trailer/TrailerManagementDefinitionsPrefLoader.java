package de.obvitix.mobile.android.spedionapp.ui.trailer;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.model.trailermanagement.TrailerManagementDefinitions;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;

/**
 * The trailer management definitions of the preference TRAILER_MANAGEMENT_DEFINITIONS, read once
 * and kept until reset (on a settings change).
 */
public class TrailerManagementDefinitionsPrefLoader {

	public static final String PREF_KEY = "TRAILER_MANAGEMENT_DEFINITIONS";
	/**
	 * Milliseconds a manually added trailer stays before an automatically found one may replace
	 * it; negative means never.
	 */
	public static final String PREF_KEY_MIN_AGE_TO_OVERRIDE = "TRAILER_MANAGEMENT_MIN_AGE_TO_OVERRIDE_MANUALLY_ADDED_TRAILERS";

	private static TrailerManagementDefinitions definitions;

	private TrailerManagementDefinitionsPrefLoader() {
	}

	/**
	 * Empty definitions when none are set or they can't be read, so callers need no null check.
	 */
	public static synchronized TrailerManagementDefinitions getTrailerManagementDefinitions(ContextWrapper context) {
		if (definitions == null) {
			definitions = PrefsHelper.loadXmlPref(context, PREF_KEY, TrailerManagementDefinitions.class);
			if (definitions == null) {
				definitions = new TrailerManagementDefinitions();
			}
		}
		return definitions;
	}

	public static synchronized void reset() {
		definitions = null;
	}

	public static long getMinAgeToOverrideManuallyAddedTrailersAutomatically(ContextWrapper context) {
		String value = PrefsHelper.loadPref(context, PREF_KEY_MIN_AGE_TO_OVERRIDE);
		try {
			return value != null && !value.trim().isEmpty() ? Long.parseLong(value.trim()) : -1;
		} catch (NumberFormatException e) {
			return -1;
		}
	}
}
