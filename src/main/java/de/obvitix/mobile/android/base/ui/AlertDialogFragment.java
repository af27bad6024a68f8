/*
 * Builds a one-button alert dialog whose icon, title, message and button label travel in the
 * fragment's argument Bundle, so newInstance must create it and onCreateDialog reads them back.
 * When the hosting activity implements DialogFragmentListener, onAttach keeps it and a tap on the
 * positive button reports this fragment to it; otherwise the tap just closes the dialog.
 */
package de.obvitix.mobile.android.base.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.fragment.app.DialogFragment;

public final class AlertDialogFragment extends AppCompatDialogFragment {

    public static final String ALERT_DIALOG_ICON_KEY = "alert_dialog_icon_key";
    public static final String ALERT_DIALOG_TITLE_KEY = "alert_dialog_title_key";
    public static final String ALERT_DIALOG_MESSAGE_KEY = "alert_dialog_message_key";
    public static final String ALERT_DIALOG_BUTTON_KEY = "alert_dialog_button_key";

    public interface DialogFragmentListener {
        void onDialogPositiveClick(DialogFragment dialog);
    }

    /**
     * Null when the activity does not implement the interface, and the click handler checks for
     * that before calling it.
     */
    private DialogFragmentListener mListener;

    /**
     * Create a new instance of AlertDialogFragment using the provided arguments.
     *
     * @param icon    the icon resource id, or -1 for no icon
     * @param title   the title of the dialog
     * @param message the question to be asked
     * @param button  the button displaying the option
     * @return The created dialog fragment
     */
    public static AlertDialogFragment newInstance(int icon, CharSequence title, CharSequence message, CharSequence button) {
        AlertDialogFragment fragment = new AlertDialogFragment();
        Bundle args = new Bundle();
        args.putInt(ALERT_DIALOG_ICON_KEY, icon);
        args.putCharSequence(ALERT_DIALOG_TITLE_KEY, title);
        args.putCharSequence(ALERT_DIALOG_MESSAGE_KEY, message);
        args.putCharSequence(ALERT_DIALOG_BUTTON_KEY, button);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof DialogFragmentListener) {
            mListener = (DialogFragmentListener) activity;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Reads back what newInstance stored; without those arguments getArguments() returns null
        // and these calls throw.
        int icon = getArguments().getInt(ALERT_DIALOG_ICON_KEY);
        CharSequence title = getArguments().getCharSequence(ALERT_DIALOG_TITLE_KEY);
        CharSequence message = getArguments().getCharSequence(ALERT_DIALOG_MESSAGE_KEY);
        CharSequence button = getArguments().getCharSequence(ALERT_DIALOG_BUTTON_KEY);

        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // -1 is the no-icon marker, while any other value, even 0, is passed on as a drawable
        // resource id.
        if (icon != -1) {
            builder.setIcon(icon);
        }
        builder.setTitle(title).setMessage(message).setPositiveButton(button, new MyOnClickListener());
        return builder.create();
    }

    private class MyOnClickListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (mListener != null) {
                // Passes the outer fragment rather than the DialogInterface, so the listener can
                // tell which dialog fired.
                mListener.onDialogPositiveClick(AlertDialogFragment.this);
            }
        }
    }
}
