package de.obvitix.mobile.android.spedionapp.util.ui;

import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;

import de.obvitix.mobile.android.spedionapp.util.log.LogEx;

/**
 * Limits numeric input by range, number of integer characters and number of fraction digits.
 * Returning null accepts the edit and returning "" rejects it.
 */
public class DecimalDigitsInputFilter implements InputFilter {

    private final int decimalDigits;
    private final int maxLength;
    private final double minValue;
    private final double maxValue;

    public DecimalDigitsInputFilter(final int maxLength, final int decimalDigits, final double minDouble, final double maxDouble) {
        this.decimalDigits = decimalDigits;
        this.maxLength = maxLength;
        this.minValue = minDouble;
        this.maxValue = maxDouble;
        LogEx.d("maxLength: " + maxLength + "   decimalDigits: " + decimalDigits);
    }

    public DecimalDigitsInputFilter(final int maxLength, final int decimalDigits, final boolean allowNegative) {
        this.decimalDigits = decimalDigits;
        this.maxLength = maxLength;
        // Without negatives the lower bound is the smallest positive double, so a plain zero
        // passes only through checkMinMax_0.
        this.minValue = allowNegative ? -Double.MAX_VALUE : Double.MIN_VALUE;
        this.maxValue = Double.MAX_VALUE;
        LogEx.d("maxLength: " + maxLength + "   decimalDigits: " + decimalDigits);
    }

    private boolean checkMinMax(final double v) {
        return v <= this.maxValue && v >= this.minValue;
    }

    /**
     * Lets an exact zero through when the lower bound lies strictly between 0 and 1, for example
     * 0.5.
     */
    private boolean checkMinMax_0(final double v) {
        return (v == 0 && this.minValue < 1 && this.minValue > 0);
    }

    /**
     * Index of the first '.' or ',' in the current text, or the given default if there is none.
     */
    private int getDotPosition(final Spanned dest, final int dotPosition, final int dlength) {
        for (int i = 0; i < dlength; i++) {
            final char c = dest.charAt(i);
            if (c == '.' || c == ',') {
                return i;
            }
        }
        return dotPosition;
    }

    /**
     * A lone '-' would not parse. It is accepted at the start when negatives are allowed. A dend
     * of 0 or 1 covers inserting there and replacing the first character.
     */
    private boolean isMinusTypedAtStart(final CharSequence source, final int dstart, final int dend) {
        return this.minValue < 0 && source.charAt(0) == '-' && dstart == 0 && (dend == 0 || dend == 1);
    }

    @Override
    public CharSequence filter(final CharSequence source, final int start, final int end, final Spanned dest, final int dstart, final int dend) {
        try {
            // decimalDigits=0 and '.' is not allowed
            if (source.toString().contains(".") && decimalDigits == 0)
                return "";

            // minus is allowed at first pos if negative value on min is allowed
            if (isMinusTypedAtStart(source, dstart, dend))
                return null;

            // if nothing is inserted (a deletion) do nothing
            if (end > start) {
                // Parses the text as it would read after the edit. Text that does not parse
                // throws, and the catch rejects the edit.
                final Spanned result = new SpannableString(dest.subSequence(0, dstart).toString()
                        + source.subSequence(start, end) + dest.subSequence(dend, dest.length()));
                final double tmp = Double.parseDouble(result.toString());
                final int dlength = result.length();
                final int dotPosition = getDotPosition(result, -1, dlength);
                if (!(checkMinMax(tmp) || checkMinMax_0(tmp))) { // check for illegal values
                    return "";
                } else if (dotPosition >= 0) {
                    // dlength - dotPosition - 1 counts the digits after the separator. With
                    // "12.34" and decimalDigits 2 that is 5-2-1=2, so it is accepted.
                    // "12.345" gives 3 and is rejected.
                    if (dlength - dotPosition - 1 <= decimalDigits && dlength <= maxLength + decimalDigits + 1) { //check decimal digits and all digits maximal
                        return null;
                    } else {
                        return "";
                    }
                } else {
                    // Without a separator, the text holds at most maxLength characters. With
                    // maxLength 3, "123" is accepted but "1234" is not.
                    if (dlength > maxLength) { //check for valid number of digits or
                        final SpannableString string = new SpannableString(source);
                        if (string.toString().contains(".")) { // adding a dot/point is allowed
                            return null;
                        } else { // no more digits
                            return "";
                        }
                    } else {
                        return null;
                    }
                }
            } else
                return null;
        } catch (final Exception e) {
            // Any exception, a parse failure included, rejects the input.
            return "";
        }
    }
}
