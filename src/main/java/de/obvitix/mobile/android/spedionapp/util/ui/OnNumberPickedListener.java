package de.obvitix.mobile.android.spedionapp.util.ui;

/**
 * Receives the digits picked in a NumberPickerDialog.
 */
public interface OnNumberPickedListener {

    void onNumberPicker(String number);
}
