package de.obvitix.mobile.android.spedionapp.ui.trailer;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.model.base.LanguageTranslator;

/**
 * A vehicle, trailer or load carrier of the trailer management, with its type (the sub category
 * the trailer management definitions are looked up by).
 */
public interface IisTypeable {

	String getType();

	void setType(String type);

	String getTranslatedType(LanguageTranslator translator);

	/**
	 * Text shown for the object, e.g. its type and name.
	 */
	String buildDescription(ContextWrapper context, LanguageTranslator translator);
}
