/*
 * Wraps another selector: it asks that selector for a value and passes the value's string form
 * through a LanguageTranslator, so the looked-up values come out translated.
 */
package de.obvitix.mobile.android.spedionapp.model.msg.tour.format;

import android.content.Context;

import de.obvitix.mobile.android.spedionapp.model.base.LanguageTranslator;

import java.util.Objects;

public final class TranslatorForValueByXmlAttributeNameSelector implements IValueByXmlAttributeNameSelector {
    public static final int $stable = 8;
    private final IValueByXmlAttributeNameSelector innerSelector;
    private final LanguageTranslator languageTranslator;

    /**
     * Both collaborators are required. A null fails here with a NullPointerException naming the
     * argument, not later during a lookup.
     */
    public TranslatorForValueByXmlAttributeNameSelector(IValueByXmlAttributeNameSelector innerSelector, final LanguageTranslator languageTranslator){
        Objects.requireNonNull(innerSelector, "innerSelector");
        Objects.requireNonNull(languageTranslator, "languageTranslator");
        this.innerSelector = innerSelector;
        this.languageTranslator = languageTranslator;
    }

    @Override
    public Object getValueByXmlAttributeName(String attributeName, Context ctx) {
        final Object value = innerSelector.getValueByXmlAttributeName(attributeName, ctx);
        // A null value stays null instead of being translated, so callers can still tell a missing
        // value from a present one. Any non-null value, numbers included, comes back as a
        // translated String.
        if(value != null){
            return languageTranslator.translate(value.toString());
        }else {
            return null;
        }
    }
}
