/*
 * A text edit dialog that shows a back button. A click on that button or the system back key
 * passes the current text to every registered listener in the order they were added, then closes
 * the dialog. Listeners only build up; nothing removes them.
 */
package de.obvitix.mobile.android.spedionapp.util.ui.dialog;

import android.content.Context;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.util.ui.IBackButtonListener;

import java.util.ArrayList;

public class TextEditDialogeWithBackButton extends TextEditDialog {
	/**
	 * A listener added twice is called twice.
	 */
	private final ArrayList<IBackButtonListener> backButtonListener = new ArrayList<>();

	public TextEditDialogeWithBackButton(final Context context, final String title, final String text, final String hint,
										 final String okButton, final int inputtype, final InputFilter[] inputFilters,
										 final boolean singleline) {
		super(context, title, text, hint, okButton, inputtype, inputFilters, singleline);

		// The layout must contain this button, or setVisibility throws.
		final Button backButton = findViewById(R.id.btn_dialog_back);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				// Listeners run before exit(), so they read the text while the dialog is still
				// open.
				invokeBackButtonListeners(TextEditDialogeWithBackButton.this);
				exit();
			}
		});
	}

	static void invokeBackButtonListeners(final TextEditDialogeWithBackButton textEditDialogeWithBackButton) {
		textEditDialogeWithBackButton.informBackButtonListeners();
	}

	private void informBackButtonListeners() {
		for (final IBackButtonListener i : backButtonListener)
			i.onBackButtonPressed(getText());
	}

	@Override
	public void onBackPressed() {
		// Listeners are told first, and then super closes the dialog.
		informBackButtonListeners();
		super.onBackPressed();
	}

	@Override
	public void onDialogOKClick(final View v) {
		// Only passes the click to the base dialog.
		super.onDialogOKClick(v);
	}

	/**
	 * Adds a listener that is informed with the current text when the back button is pressed
	 *
	 * @param listener callback listener for the back button
	 */
	public void setBackButtonListener(final IBackButtonListener listener) {
		backButtonListener.add(listener);
	}

}
