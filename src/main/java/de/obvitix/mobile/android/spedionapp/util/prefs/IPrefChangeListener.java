package de.obvitix.mobile.android.spedionapp.util.prefs;

/**
 * Told by PrefsChangeManager when a preference it listens to was set to a new value.
 */
public interface IPrefChangeListener {
    void onPrefChange(String key, String value);
}
