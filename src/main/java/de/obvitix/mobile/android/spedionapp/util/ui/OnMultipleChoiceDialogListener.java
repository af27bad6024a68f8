package de.obvitix.mobile.android.spedionapp.util.ui;

import de.obvitix.mobile.android.spedionapp.util.ui.dialog.ChoiceElement;

import java.util.List;

/**
 * Receives the elements of a multiple choice dialog when it is confirmed; each element's value
 * tells whether it is checked.
 */
public interface OnMultipleChoiceDialogListener {

    void onMultipleChoice(List<ChoiceElement> elements);
}
