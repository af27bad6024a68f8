package de.obvitix.mobile.android.spedionapp.model.translation;

import de.obvitix.mobile.android.spedionapp.service.communication.rest.results.AbstractResult;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The translated text and the language the web service detected in the original.
 */
@Root(name = "TranslationResult", strict = false)
public class TranslationResult extends AbstractResult {

    @Element(name = "TranslatedText", required = false)
    public String translatedText;

    @Element(name = "DetectedSourceLanguage", required = false)
    public String detectedSourceLanguage;
}
