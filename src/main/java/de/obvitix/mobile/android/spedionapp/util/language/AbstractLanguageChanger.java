package de.obvitix.mobile.android.spedionapp.util.language;

import android.content.ContextWrapper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Base of the language changers that offer the app's own languages.
 */
public abstract class AbstractLanguageChanger implements ILanguageChanger {

    /**
     * The language codes (e.g. "de", "pl") the app and the device have resources for.
     */
    protected List<String> getAvailableLanguages(ContextWrapper context) {
        List<String> languages = new ArrayList<>();
        for (String tag : context.getAssets().getLocales()) {
            String language = Locale.forLanguageTag(tag).getLanguage();
            if (!language.isEmpty() && !languages.contains(language)) {
                languages.add(language);
            }
        }
        return languages;
    }
}
