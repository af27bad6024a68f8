/*
 * Caches, in static fields shared by all callers, the TrailerIdMapping parsed from one preference.
 * It loads the mapping on first request and again only after reset.
 */
package de.obvitix.mobile.android.spedionapp.service.trailer;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.model.trailermanagement.TrailerIdMapping;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;

/**
 * The TrailerIdMapping of the preference TRAILER_ID_MAPPING, read once and kept until reset.
 */
public class TrailerIdMappingPrefLoader {

	public static final String PREF_KEY = "TRAILER_ID_MAPPING";

	private static TrailerIdMapping trailerIdMapping;
	/**
	 * A separate flag, so that a missing mapping (null) is cached as well and not read again on
	 * every call.
	 */
	private static boolean loaded = false;

	/**
	 * Null without a mapping.
	 */
	public static synchronized TrailerIdMapping getTrailerIdMapping(ContextWrapper context) {
		if (!loaded) {
			trailerIdMapping = PrefsHelper.loadXmlPref(context, PREF_KEY, TrailerIdMapping.class);
			loaded = true;
		}
		return trailerIdMapping;
	}

	/**
	 * Call after the preference changes; the next get reads it again.
	 */
	public static synchronized void reset() {
		trailerIdMapping = null;
		loaded = false;
	}
}
