package de.obvitix.mobile.android.spedionapp.util.ui.textwatcher;

/**
 * TextWatcher for number fields: reports the text as int after each change. An empty field counts
 * as 0; text that is no whole number is not reported.
 */
public abstract class IntegerTextWatcher extends SimpleTextWatcher {

    public abstract void setValue(int value);

    @Override
    public void afterTextChanged(String text) {
        if (text.trim().isEmpty()) {
            setValue(0);
            return;
        }
        try {
            setValue(Integer.parseInt(text.trim()));
        } catch (NumberFormatException e) {
            // not a whole number (e.g. a lone "-"): the last value stays
        }
    }
}
