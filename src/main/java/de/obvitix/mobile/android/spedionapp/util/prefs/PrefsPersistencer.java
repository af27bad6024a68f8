/*
 * Hands every key lookup of the eco code to PrefsHelper.loadPref, so a key with no stored value
 * yields its default or null.
 */
package de.obvitix.mobile.android.spedionapp.util.prefs;

import android.content.Context;

import de.obvitix.mobile.fms.model.IExtendedPersistencer;

/**
 * Gives the eco algorithms their settings from the preferences.
 */
public class PrefsPersistencer implements IExtendedPersistencer {

    private final Context context;

    public PrefsPersistencer(Context context) {
        this.context = context;
    }

    @Override
    public String loadString(String key) {
        // Gives the stored text, else the default from Prefs or FixPrefs, else null.
        return PrefsHelper.loadPref(context, key);
    }
}
