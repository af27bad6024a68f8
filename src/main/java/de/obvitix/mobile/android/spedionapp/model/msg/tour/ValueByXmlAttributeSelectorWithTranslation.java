package de.obvitix.mobile.android.spedionapp.model.msg.tour;

import android.content.Context;

import de.obvitix.mobile.android.spedionapp.model.base.LanguageTranslator;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.format.IValueByXmlAttributeNameSelector;

/**
 * Wraps another selector. While translation is enabled, String values are passed through the
 * translator; other values and null are returned as they are. Translation is off by default.
 */
public class ValueByXmlAttributeSelectorWithTranslation implements IValueByXmlAttributeNameSelector {

	private final IValueByXmlAttributeNameSelector innerSelector;
	private final LanguageTranslator translator;
	private boolean isTranslationEnabled = false;

	public ValueByXmlAttributeSelectorWithTranslation(IValueByXmlAttributeNameSelector innerSelector, LanguageTranslator translator) {
		this.innerSelector = innerSelector;
		this.translator = translator;
	}

	@Override
	public Object getValueByXmlAttributeName(String xmlAttributeName, Context context) {
		Object value = innerSelector.getValueByXmlAttributeName(xmlAttributeName, context);
		if (isTranslationEnabled && translator != null && value instanceof String) {
			return translator.translate((String) value);
		}
		return value;
	}

	public boolean isTranslationEnabled() {
		return isTranslationEnabled;
	}

	public void setTranslationEnabled(boolean isTranslationEnabled) {
		this.isTranslationEnabled = isTranslationEnabled;
	}
}
