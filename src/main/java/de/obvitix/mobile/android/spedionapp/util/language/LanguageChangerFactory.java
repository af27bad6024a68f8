package de.obvitix.mobile.android.spedionapp.util.language;

import android.content.ContextWrapper;

/**
 * Picks how the driver changes the language: through Knox where the device is registered with
 * Knox, else in the Android settings.
 */
public class LanguageChangerFactory {

    public ILanguageChanger getCurrent(ContextWrapper context) {
        KnoxLanguageChanger knoxLanguageChanger = new KnoxLanguageChanger();
        if (knoxLanguageChanger.isAvailable(context)) {
            return knoxLanguageChanger;
        }
        return new AndroidSettingsLanguageChanger();
    }
}
