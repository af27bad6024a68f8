package de.obvitix.mobile.android.spedionapp.util.ui.dialog;

import androidx.fragment.app.DialogFragment;

/**
 * Base of the app's dialog fragments. Subclasses that keep their instance across configuration
 * changes (setRetainInstance) keep their dialog open as well.
 */
public abstract class AbstractObvitixDialogFragment extends DialogFragment {

    @Override
    public void onDestroyView() {
        // Without this, the retained dialog is dismissed when its view is destroyed on rotation.
        if (getDialog() != null && getRetainInstance()) {
            getDialog().setDismissMessage(null);
        }
        super.onDestroyView();
    }
}
