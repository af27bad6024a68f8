package de.obvitix.mobile.android.spedionapp.util.strings;

import java.text.MessageFormat;

/**
 * MessageFormat for texts that contain apostrophes. MessageFormat treats a single quote as the
 * start of a quoted (unformatted) part, so "Don't use {0}" would lose its quote and its placeholder.
 * Here every single quote of the pattern is doubled first, so it is printed as it stands, e.g.
 * format("Don't use {0}", "x") gives "Don't use x".
 * <p>
 * Arguments are inserted as String.valueOf(argument), so numbers appear as Java prints them
 * (e.g. 8.123456 and 1234, not the locale's "8,123" and "1.234").
 */
public class MessageFormatWithQuoteEscaping {

    public static String format(String pattern, Object... arguments) {
        if (pattern == null) {
            return null;
        }
        Object[] texts = new Object[arguments == null ? 0 : arguments.length];
        for (int i = 0; i < texts.length; i++) {
            texts[i] = String.valueOf(arguments[i]);
        }
        return MessageFormat.format(pattern.replace("'", "''"), texts);
    }
}
