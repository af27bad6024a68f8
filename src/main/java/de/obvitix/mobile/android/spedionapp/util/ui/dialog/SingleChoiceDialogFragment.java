/*
 * Turns a Parcelable array of entries and a title into fragment arguments, rebuilds a
 * SingleChoiceDialog, searchable or not, from them in onCreateDialog, and forwards its choice and
 * cancel events to the host activity together with this fragment's tag. Because the data lives
 * only in the arguments, the dialog can be rebuilt after the activity is recreated.
 */
package de.obvitix.mobile.android.spedionapp.util.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.InputType;

import de.obvitix.mobile.android.spedionapp.util.ui.OnSingleChoiceDialogListener;
import de.obvitix.mobile.android.spedionapp.util.ui.OnSingleChoiceDialogListenerWithFragment;

/**
 * SingleChoiceDialog as a fragment, so it survives configuration changes. The entries travel in
 * the arguments; the choice goes to the host activity, if it implements
 * OnSingleChoiceDialogListenerWithFragment, together with this fragment's tag.
 */
public class SingleChoiceDialogFragment extends AbstractObvitixDialogFragment {

    private static final String EXTRA_TITLE = "EXTRA_TITLE";
    private static final String EXTRA_SEARCHABLE = "EXTRA_SEARCHABLE";
    private static final String EXTRA_ELEMENTS = "EXTRA_ELEMENTS";

    private OnSingleChoiceDialogListenerWithFragment listener;

    /**
     * Plain list without a search field.
     */
    public static SingleChoiceDialogFragment newInstance(String title, ParcelableSingleChoiceElement[] elements) {
        return newInstance(title, false, elements);
    }

    /**
     * @param searchable true shows a search field above the entries
     */
    public static SingleChoiceDialogFragment newInstance(String title, boolean searchable, ParcelableSingleChoiceElement[] elements) {
        Bundle arguments = new Bundle();
        arguments.putString(EXTRA_TITLE, title);
        arguments.putBoolean(EXTRA_SEARCHABLE, searchable);
        // The array must hold ParcelableSingleChoiceElement items; onCreateDialog casts each one
        // back.
        arguments.putParcelableArray(EXTRA_ELEMENTS, elements);
        SingleChoiceDialogFragment fragment = new SingleChoiceDialogFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A host that does not implement the interface gets no callbacks.
        if (activity instanceof OnSingleChoiceDialogListenerWithFragment) {
            // onAttach runs again for the new activity after recreation, so the callback target
            // follows the current host.
            listener = (OnSingleChoiceDialogListenerWithFragment) activity;
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // DialogFragment registers itself as the dialog's cancel listener, so back and
        // touch-outside cancellations arrive here rather than at SingleChoiceDialog's own
        // listener.
        super.onCancel(dialog);
        if (listener != null) {
            // getTag tells the host which of several dialogs was cancelled.
            listener.onSingleChoiceDialogBackPressed(getTag());
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Together with the base class's onDestroyView, retaining the instance keeps the dialog
        // open across rotation.
        setRetainInstance(true);
        Bundle arguments = getArguments();
        // Searchable dialogs use a plain text keyboard.
        SingleChoiceDialog singleChoiceDialog = arguments.getBoolean(EXTRA_SEARCHABLE)
                ? new SearchableSingleChoiceDialog(InputType.TYPE_CLASS_TEXT) : new SingleChoiceDialog();
        Parcelable[] elements = arguments.getParcelableArray(EXTRA_ELEMENTS);
        // A missing array gives an empty list rather than an error.
        if (elements != null) {
            for (Parcelable parcelable : elements) {
                ParcelableSingleChoiceElement element = (ParcelableSingleChoiceElement) parcelable;
                singleChoiceDialog.addItem(element.getKey(), element.getObject(), element.getIconID());
            }
        }
        singleChoiceDialog.setOnSingleChoiceDialogListener(new OnSingleChoiceDialogListener() {
            @Override
            public void onChoice(String title, Object object) {
                // listener is null when the host does not implement the interface; the choice is
                // then dropped.
                if (listener != null) {
                    listener.onChoice(title, object, getTag());
                }
            }

            @Override
            public void onClick(String title, Object object) {
                if (listener != null) {
                    listener.onClick(title, object, getTag());
                }
            }

            @Override
            public void onSingleChoiceDialogBackPressed() {
                // reported by onCancel of this fragment
            }
        });
        // The fragment decides about cancelling (setCancelable), the dialog itself may always.
        return singleChoiceDialog.getDialog(getActivity(), arguments.getString(EXTRA_TITLE), true);
    }
}
