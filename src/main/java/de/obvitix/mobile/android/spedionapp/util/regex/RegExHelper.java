package de.obvitix.mobile.android.spedionapp.util.regex;

import java.util.regex.MatchResult;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegExHelper {

    /**
     * The first match of pattern in text with its groups, or null when there is none (or text is
     * null).
     */
    public static MatchResult findPatternInTextWithGroups(String pattern, String text) {
        if (text == null) {
            return null;
        }
        Matcher matcher = Pattern.compile(pattern).matcher(text);
        return matcher.find() ? matcher.toMatchResult() : null;
    }
}
