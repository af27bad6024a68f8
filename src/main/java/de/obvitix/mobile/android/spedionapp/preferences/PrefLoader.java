package de.obvitix.mobile.android.spedionapp.preferences;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;

/**
 * Reads preferences with a context fixed at construction, for code that gets no context itself.
 */
public class PrefLoader {

    private final ContextWrapper context;

    public PrefLoader(ContextWrapper context) {
        this.context = context;
    }

    /**
     * See PrefsHelper.loadPref.
     */
    public String loadPref(String key) {
        return PrefsHelper.loadPref(context, key);
    }
}
