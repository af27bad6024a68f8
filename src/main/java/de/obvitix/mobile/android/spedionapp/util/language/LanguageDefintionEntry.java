package de.obvitix.mobile.android.spedionapp.util.language;

import java.util.Locale;

/**
 * A language the app offers: its name (string resource), its flag (drawable resource) and locale.
 */
public class LanguageDefintionEntry {
    public final int nameRes;
    public final int iconRes;
    public final Locale locale;

    public LanguageDefintionEntry(int nameRes, int iconRes, Locale locale) {
        this.nameRes = nameRes;
        this.iconRes = iconRes;
        this.locale = locale;
    }
}
