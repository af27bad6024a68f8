package de.obvitix.mobile.android.spedionapp.model.translation;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Asks the web service to translate a text (a text message) into the target language.
 */
@Root(name = "TranslationRequest", strict = false)
public class TranslationRequest {

    @Element(name = "Text", required = false)
    public String text;

    /**
     * One of the languages in SupportedTranslationLanguages.
     */
    @Element(name = "TargetLanguage", required = false)
    public String targetLanguage;
}
