/*
 * Keeps one shared Translatation that is deserialized from the XML stored in the "TRANSLATION"
 * preference. getInstance creates the instance on its first call, and reload builds the object
 * again from the preference.
 */
package de.obvitix.mobile.android.spedionapp.model.base;

import android.content.Context;

import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;
import de.obvitix.mobile.base.utils.serializer.SimpleXMLSerializer;

public class LanguageTranslationLoader {

	private static LanguageTranslationLoader instance = null;

	private Translatation defaultTranslation;

	public LanguageTranslationLoader(Context context) {
		try {
			build(context);
		} catch (Exception e) {
			LogEx.e("ActionDefinitionBuilder Exception:", e);
		}
	}

	private void build(Context context) {
		try {
			// If reading or deserializing the stored XML throws, the error is logged and an empty
			// Translatation replaces the old one.
			defaultTranslation = SimpleXMLSerializer.deserializeFromString(Translatation.class, PrefsHelper.loadPref(context, "TRANSLATION"));
		} catch (Exception e) {
			LogEx.e(e);
			defaultTranslation = new Translatation();
		}
	}

	/**
	 * Synchronized, so concurrent first calls create only one instance; after the first call the
	 * context argument is ignored.
	 */
	public static synchronized LanguageTranslationLoader getInstance(Context context) {
		if (instance == null) {
			instance = new LanguageTranslationLoader(context);
		}
		return instance;
	}

	public Translatation getDefaultTranslatation() {
		return defaultTranslation;
	}

	public void reload(Context context) {
		try {
			build(context);
		} catch (Exception e) {
			LogEx.e("ActionDefinitionBuilder Exception:", e);
		}
	}

}
