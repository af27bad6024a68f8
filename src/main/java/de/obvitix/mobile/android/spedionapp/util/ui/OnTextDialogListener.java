package de.obvitix.mobile.android.spedionapp.util.ui;

/**
 * Receives the text of a text input dialog when it is confirmed.
 */
public interface OnTextDialogListener {

    void onTextEdit(String text);
}
