package de.obvitix.mobile.android.spedionapp.util.language;

import de.obvitix.mobile.android.spedionapp.R;

import java.util.Locale;

public class LocaleIconResolver {

    /**
     * The flag of the app language with the locale's language code; the British flag for a
     * language the app does not offer.
     */
    public static int getIconForLocale(Locale locale) {
        for (LanguageDefintionEntry entry : LanguageDefintion.LANGUAGES_OF_APP) {
            if (entry.locale.getLanguage().equals(locale.getLanguage())) {
                return entry.iconRes;
            }
        }
        return R.drawable.ic_flag_gb;
    }
}
