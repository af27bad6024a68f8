/*
 * Dialog fragment for a failed barcode scan: newInstance packs title, hint, button text, sound
 * name and an edit-text flag into the arguments, and onCreateDialog reads them back to build a
 * TextDialog around a BarcodeScanErrorDialogView. Button clicks and cancellation are passed on to
 * the host activity, but only if it implements the listener interface checked in onAttach.
 */
package de.obvitix.mobile.android.spedionapp.util.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import de.obvitix.mobile.android.spedionapp.util.ui.TextDialog;

public class BarcodeScanErrorDialogFragment extends AbstractObvitixDialogFragment {
    public static final String EXTRA_INCLUDE_EDIT_TEXT = "EXTRA_INCLUDE_EDIT_TEXT";
    public static final String EXTRA_POSITIVE = "EXTRA_POSITIVE";
    public static final String EXTRA_SCAN_SOUND = "EXTRA_SCAN_SOUND";

    /**
     * Stays null when the host activity does not implement the interface, in which case positive
     * clicks and back presses are ignored.
     */
    private ObvitixTextDialogFragment.DialogFragmentListenerWithBackClick mListener;

    private DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (mListener != null) {
                mListener.onDialogPositiveClick(BarcodeScanErrorDialogFragment.this);
            }
        }
    };

    private static Bundle buildBundle(String text, String hint, String positive, String scanSound,
                                      boolean includeEditText) {
        // Eight is only an initial capacity; five entries are stored. The title and value keys are
        // plain literals and must match the ones read in onCreateDialog.
        Bundle b = new Bundle(8);

        b.putString("EXTRA_TITLE", text);
        b.putString("EXTRA_VALUE", hint);
        b.putString(EXTRA_POSITIVE, positive);
        b.putString(EXTRA_SCAN_SOUND, scanSound);
        b.putBoolean(EXTRA_INCLUDE_EDIT_TEXT, includeEditText);
        return b;
    }

    public static BarcodeScanErrorDialogFragment newInstance(String text, String hint, String positive,
                                                             String scanSound, boolean includeEditText) {
        BarcodeScanErrorDialogFragment f = new BarcodeScanErrorDialogFragment();
        f.setArguments(buildBundle(text, hint, positive, scanSound, includeEditText));
        return f;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof ObvitixTextDialogFragment.DialogFragmentListenerWithBackClick) {
            mListener = (ObvitixTextDialogFragment.DialogFragmentListenerWithBackClick) activity;
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (mListener != null) {
            mListener.onDialogBackPressed(this);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Keeps this fragment instance across activity recreation instead of rebuilding it.
        setRetainInstance(true);

        Bundle extras = getArguments();

        String text = extras.getString("EXTRA_TITLE");
        String hint = extras.getString("EXTRA_VALUE");
        String positive = extras.getString(EXTRA_POSITIVE);
        String scanSound = extras.getString(EXTRA_SCAN_SOUND);
        boolean includeEditText = extras.getBoolean(EXTRA_INCLUDE_EDIT_TEXT);

        Dialog dialog = TextDialog.get(getActivity(), text, new BarcodeScanErrorDialogView(hint,
                scanSound, getContext(), includeEditText), positive, positiveListener);

        // Routing cancel to the fragment makes onCancel run, which reports the back press to the
        // listener.
        dialog.setOnCancelListener(this);

        return dialog;
    }
}
