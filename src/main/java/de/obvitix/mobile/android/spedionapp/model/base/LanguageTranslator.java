package de.obvitix.mobile.android.spedionapp.model.base;

import android.content.Context;

import de.obvitix.mobile.android.base.model.translation.ILanguageTranslator;

import java.util.Locale;

/**
 * Translates the default texts of the configuration (action names, labels, hints ...) into the
 * device language. A text is looked up first in the translation given to the constructor, then in
 * the app-wide translation from the "TRANSLATION" preference; a text found in neither is returned
 * unchanged.
 */
public class LanguageTranslator implements ILanguageTranslator {

	private final Translatation translation;
	private final Translatation defaultTranslation;

	public LanguageTranslator(Context context) {
		this(context, null);
	}

	/**
	 * @param translation the translation that comes with a definition (for example the action
	 *                    definitions), may be null
	 */
	public LanguageTranslator(Context context, Translatation translation) {
		this.translation = translation;
		this.defaultTranslation = LanguageTranslationLoader.getInstance(context).getDefaultTranslatation();
	}

	/**
	 * The language code of a locale string: "de_DE" and "DE" both give "de".
	 */
	public static String getLanguageCode(String language) {
		if (language == null) {
			return null;
		}
		int separator = language.indexOf('_');
		if (separator >= 0) {
			language = language.substring(0, separator);
		}
		return language.toLowerCase(Locale.ROOT);
	}

	/**
	 * Translates into the language of the default locale.
	 */
	@Override
	public String translate(String text) {
		return translate(text, Locale.getDefault().toString());
	}

	/**
	 * @param language a locale string such as "en_GB", or a plain language code
	 */
	public String translate(String text, String language) {
		if (text == null) {
			return null;
		}
		String code = getLanguageCode(language);
		String result = lookUp(translation, text, code);
		if (result == null) {
			result = lookUp(defaultTranslation, text, code);
		}
		return result != null ? result : text;
	}

	private static String lookUp(Translatation source, String text, String code) {
		if (source == null) {
			return null;
		}
		TranslationLanguage lang = source.getLanguageByCode(code);
		if (lang == null || lang.translations == null) {
			return null;
		}
		String result = lang.translations.get(text);
		return (result == null || result.length() == 0) ? null : result;
	}
}
