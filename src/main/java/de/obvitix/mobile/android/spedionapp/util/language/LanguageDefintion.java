/*
 * Holds the list of languages the app offers. Each entry pairs a name string resource, a flag
 * drawable and a Locale. The list is filled once by the static initializer when the class is first
 * loaded, and it keeps insertion order. ObvitixAppLanguageChanger reads it, keeps only the entries
 * whose language code is available, and sorts them by title, so the order here does not decide the
 * order shown in its dialog.
 */
package de.obvitix.mobile.android.spedionapp.util.language;

import de.obvitix.mobile.android.spedionapp.R;

import java.util.ArrayList;
import java.util.Locale;

public class LanguageDefintion {

    /**
     * Public, static and mutable, so anything that adds or removes entries changes what every
     * reader of the list sees afterwards.
     */
    public static ArrayList<LanguageDefintionEntry> LANGUAGES_OF_APP = new ArrayList<>();

    static {
        // Entries use a Locale constant where Java has one, such as Locale.GERMANY for de_DE.
        LANGUAGES_OF_APP.add(new LanguageDefintionEntry(R.string.language_german, R.drawable.ic_flag_de, Locale.GERMANY));
        LANGUAGES_OF_APP.add(new LanguageDefintionEntry(R.string.language_english, R.drawable.ic_flag_gb, Locale.UK));
        LANGUAGES_OF_APP.add(new LanguageDefintionEntry(R.string.language_french, R.drawable.ic_flag_fr, Locale.FRANCE));
        // For languages without a constant, the Locale is built from language and country codes.
        // Only getLanguage() is compared when filtering, so "pl" is matched and the country only
        // travels along in the Locale handed to the dialog.
        LANGUAGES_OF_APP.add(new LanguageDefintionEntry(R.string.language_polish, R.drawable.ic_flag_pl, new Locale("pl", "PL")));
        LANGUAGES_OF_APP.add(new LanguageDefintionEntry(R.string.language_russian, R.drawable.ic_flag_ru, new Locale("ru", "RU")));
        LANGUAGES_OF_APP.add(new LanguageDefintionEntry(R.string.language_hungarian, R.drawable.ic_flag_hu, new Locale("hu", "HU")));
        LANGUAGES_OF_APP.add(new LanguageDefintionEntry(R.string.language_slovak, R.drawable.ic_flag_sk, new Locale("sk", "SK")));
        LANGUAGES_OF_APP.add(new LanguageDefintionEntry(R.string.language_dutch, R.drawable.ic_flag_nl, new Locale("nl", "NL")));
        LANGUAGES_OF_APP.add(new LanguageDefintionEntry(R.string.language_italian, R.drawable.ic_flag_it, Locale.ITALY));
        LANGUAGES_OF_APP.add(new LanguageDefintionEntry(R.string.language_czech, R.drawable.ic_flag_cz, new Locale("cs", "CZ")));
        LANGUAGES_OF_APP.add(new LanguageDefintionEntry(R.string.language_spanish, R.drawable.ic_flag_es, new Locale("es", "ES")));
        LANGUAGES_OF_APP.add(new LanguageDefintionEntry(R.string.language_danish, R.drawable.ic_flag_dk, new Locale("da", "DK")));
        LANGUAGES_OF_APP.add(new LanguageDefintionEntry(R.string.language_romanian, R.drawable.ic_flag_ro, new Locale("ro", "RO")));
        LANGUAGES_OF_APP.add(new LanguageDefintionEntry(R.string.language_portuguese, R.drawable.ic_flag_pt, new Locale("pt", "PT")));

        // Each entry adds one dialog row if its language code is available; two entries sharing a
        // language code would both show up.
        LANGUAGES_OF_APP.add(new LanguageDefintionEntry(R.string.language_slovenian, R.drawable.ic_flag_sl, new Locale("sl", "SL")));
        LANGUAGES_OF_APP.add(new LanguageDefintionEntry(R.string.language_serbian, R.drawable.ic_flag_rs, new Locale("sr", "RS")));
        LANGUAGES_OF_APP.add(new LanguageDefintionEntry(R.string.language_croatian, R.drawable.ic_flag_hr, new Locale("hr", "HR")));
        LANGUAGES_OF_APP.add(new LanguageDefintionEntry(R.string.language_bulgarian, R.drawable.ic_flag_bg, new Locale("bg", "BG")));
        LANGUAGES_OF_APP.add(new LanguageDefintionEntry(R.string.language_greek, R.drawable.ic_flag_gr, new Locale("el", "GR")));
        LANGUAGES_OF_APP.add(new LanguageDefintionEntry(R.string.language_swedish, R.drawable.ic_flag_se, new Locale("sv", "SE")));
        LANGUAGES_OF_APP.add(new LanguageDefintionEntry(R.string.language_turkisch, R.drawable.ic_flag_tr, new Locale("tr", "TR")));
        LANGUAGES_OF_APP.add(new LanguageDefintionEntry(R.string.language_ukrainian, R.drawable.ic_flag_ua, new Locale("uk", "UA")));
        LANGUAGES_OF_APP.add(new LanguageDefintionEntry(R.string.language_lithuanian, R.drawable.ic_flag_lt, new Locale("lt", "LT")));
        LANGUAGES_OF_APP.add(new LanguageDefintionEntry(R.string.language_latvian, R.drawable.ic_flag_lv, new Locale("lv", "LV")));
    }

}
