package de.obvitix.mobile.android.spedionapp.util.strings;

public class StringToIntegerConverter {

    /**
     * True when the whole text is an int, e.g. "12" or "-3"; false for null, "" and "1.5".
     */
    public static boolean isInteger(String text) {
        if (text == null) {
            return false;
        }
        try {
            Integer.parseInt(text.trim());
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
