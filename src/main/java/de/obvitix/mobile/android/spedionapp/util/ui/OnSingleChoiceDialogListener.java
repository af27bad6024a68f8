package de.obvitix.mobile.android.spedionapp.util.ui;

/**
 * Callbacks of a SingleChoiceDialog. A tap on an entry calls onClick and then, as the dialog
 * closes with that entry chosen, onChoice.
 */
public interface OnSingleChoiceDialogListener {

    /**
     * @param title label of the chosen entry
     * @param object the value added with that entry
     */
    void onChoice(String title, Object object);

    void onClick(String title, Object object);

    /**
     * The dialog was left with back, nothing chosen.
     */
    void onSingleChoiceDialogBackPressed();
}
