package de.obvitix.mobile.android.spedionapp.util.ui;

/**
 * Callbacks of a SingleChoiceDialogFragment to its host activity. tag is the fragment tag the
 * dialog was shown with, so one activity can tell its dialogs apart.
 */
public interface OnSingleChoiceDialogListenerWithFragment {

    void onChoice(String title, Object object, String tag);

    void onClick(String title, Object object, String tag);

    void onSingleChoiceDialogBackPressed(String tag);
}
