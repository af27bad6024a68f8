/*
 * Holds the language strings the online translation accepts, mapped to and from XML by Simple XML,
 * and persists that list as serialized XML in preferences under a fixed key. loadFromPrefs reads
 * the same key that saveInPrefs writes, so the two must stay in step.
 */
package de.obvitix.mobile.android.spedionapp.model.translation;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.service.communication.rest.results.AbstractResult;
import de.obvitix.mobile.android.spedionapp.util.collection.CollectionHelper;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;
import de.obvitix.mobile.base.utils.serializer.SimpleXMLSerializer;

import java.util.ArrayList;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "SupportedTranslationLanguages", strict = false)
public class SupportedTranslationLanguages extends AbstractResult {
    /**
     * Inline, so each Language element sits directly under the root with no wrapping element.
     */
    @ElementList(entry = "Language", inline = true)
    public ArrayList<String> Languages;

    public static SupportedTranslationLanguages loadFromPrefs(ContextWrapper contextWrapper) {
        return PrefsHelper.loadXmlPref(contextWrapper, "ONLINE_TRANSLATION_SUPPORTED_LANGUAGES", SupportedTranslationLanguages.class);
    }

    public boolean isLanguageSupported(String lang) {
        // Uses an exact, case-sensitive equals match against each stored string.
        return CollectionHelper.IsTrueForAny(Languages, x -> x.equals(lang));
    }

    /**
     * An empty list counts as invalid as well as a missing one.
     */
    public boolean isValid() {
        return Languages != null && Languages.size() > 0;
    }

    public void saveInPrefs(ContextWrapper contextWrapper) {
        try {
            PrefsHelper.saveString(contextWrapper, "ONLINE_TRANSLATION_SUPPORTED_LANGUAGES", SimpleXMLSerializer.serializeToString(this));
        } catch (Exception ex) {
            LogEx.e(ex);
        }
    }
}
