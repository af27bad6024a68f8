package de.obvitix.mobile.android.spedionapp.util.ui;

/**
 * Called when the back button of an input dialog is pressed.
 */
public interface IBackButtonListener {

    /**
     * @param value what the dialog holds at that moment
     */
    void onBackButtonPressed(String value);
}
