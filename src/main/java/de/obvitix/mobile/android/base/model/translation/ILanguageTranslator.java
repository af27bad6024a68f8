package de.obvitix.mobile.android.base.model.translation;

/**
 * Translates configured (server) texts into the driver's language.
 */
public interface ILanguageTranslator {
    String translate(String text);
}
