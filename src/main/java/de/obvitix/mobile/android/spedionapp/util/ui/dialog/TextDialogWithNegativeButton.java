/*
 * Builds a message dialog with two buttons: TextDialog.get creates it with the title, message and
 * positive button, and the negative button with its own listener is then added to that same dialog
 * before it is returned.
 */
package de.obvitix.mobile.android.spedionapp.util.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;

import de.obvitix.mobile.android.spedionapp.util.ui.TextDialog;

/**
 * Message dialog with a positive and a negative button.
 */
public class TextDialogWithNegativeButton {

    public static TextDialog get(Context context, String title, String message, String positiveButton, String negativeButton,
                                 DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener) {
        TextDialog dialog = TextDialog.get(context, title, message, positiveButton, positiveListener);
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, negativeButton, negativeListener);
        return dialog;
    }
}
