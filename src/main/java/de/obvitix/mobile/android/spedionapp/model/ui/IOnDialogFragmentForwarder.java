package de.obvitix.mobile.android.spedionapp.model.ui;

import de.obvitix.mobile.android.spedionapp.util.ui.dialog.ObvitixTextDialogFragment;

/**
 * A screen that passes the button clicks of its text dialogs on to registered listeners.
 */
public interface IOnDialogFragmentForwarder {

	void addOnDialogFragmentListener(ObvitixTextDialogFragment.DialogFragmentListenerWithBackClick listener);
}
