package de.obvitix.mobile.android.spedionapp.util.language;

import android.content.ContextWrapper;

/**
 * A way to let the driver change the device language.
 */
public interface ILanguageChanger {

    /**
     * Starts the change (e.g. shows a choice of languages).
     */
    void change(ContextWrapper context);

    String getName();
}
