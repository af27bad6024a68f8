/*
 * Blocks any text field edit whose resulting full text would not match a regular expression, by
 * splicing the change into the current text and testing the whole result.
 */
package de.obvitix.mobile.android.spedionapp.util.ui.filter;

import android.text.InputFilter;
import android.text.Spanned;

import de.obvitix.mobile.android.spedionapp.util.log.LogEx;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegExInputFilter implements InputFilter {

    /**
     * Null if the expression fails to compile, and then every edit is accepted.
     */
    private Pattern mPattern;

    public RegExInputFilter(String regex) {
        try {
            mPattern = Pattern.compile(regex);
        } catch (Exception e) {
            LogEx.e(e);
        }
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        if (mPattern != null) {
            // first we build the new String
            String textToCheckForRegEx = dest.subSequence(0, dstart).toString()
                    + source.subSequence(start, end)
                    + dest.subSequence(dend, dest.length()).toString();

            LogEx.v("TextToCheck=" + textToCheckForRegEx);

            Matcher matcher = mPattern.matcher(textToCheckForRegEx);
            // The whole text must fit, so for "[0-9]{0,3}" typing 7 after "12" yields "127" and
            // passes, while a fourth digit is refused.
            if (!matcher.matches()) {
                // refuse to accept the new char
                return "";
            }
        }
        // return null (i.e. accept the new char)
        return null;
    }
}
