/*
 * Reduces TextWatcher to one abstract callback that gets the final text as a String. The before
 * and on change callbacks do nothing.
 */
package de.obvitix.mobile.android.spedionapp.util.ui.textwatcher;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * TextWatcher that only reports the text after each change.
 */
public abstract class SimpleTextWatcher implements TextWatcher {

    public abstract void afterTextChanged(String text);

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The Editable is turned into a String here, so subclasses get a fixed copy of the text
        // rather than the live buffer.
        afterTextChanged(s.toString());
    }
}
