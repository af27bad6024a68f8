package de.obvitix.mobile.android.base.util.validation.validator;

import android.content.Context;

import de.obvitix.mobile.base.android.R;

import org.simpleframework.xml.Root;

/**
 * Checks a container number after ISO 6346: three letters owner code, one letter category
 * (U, J or Z), six digits serial number and the check digit, e.g. "CSQU3054383". Spaces, dashes
 * and lower case are allowed ("csqu 305438-3").
 * <p>
 * Check digit: each of the first ten characters gets a value (digits their own, letters A=10 up to
 * Z=38 leaving out 11, 22 and 33), multiplied by 2 to the power of its position (0 to 9); the sum
 * modulo 11, with 10 read as 0, is the check digit.
 */
@Root(name = "ISO6346ContainerNumberValidator")
public class ISO6346ContainerNumberValidator extends AbstractValidatorWithTitleAndCustomButtons {

    private static final long serialVersionUID = 1L;

    @Override
    public String getDefaultErrorMessage(final Context context) {
        return context.getString(R.string.lbl_regex_error_default);
    }

    @Override
    public boolean validate(final String value) {
        if (value == null) {
            return false;
        }
        String number = value.replaceAll("[\\s-]", "").toUpperCase();
        if (!number.matches("[A-Z]{3}[UJZ][0-9]{7}")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 10; i++) {
            sum += getCharacterValue(number.charAt(i)) << i;
        }
        return (sum % 11) % 10 == number.charAt(10) - '0';
    }

    private static int getCharacterValue(char c) {
        if (Character.isDigit(c)) {
            return c - '0';
        }
        int value = 10 + (c - 'A');
        // the values 11, 22 and 33 (multiples of 11) are not used
        return value + (value - 1) / 10;
    }
}
