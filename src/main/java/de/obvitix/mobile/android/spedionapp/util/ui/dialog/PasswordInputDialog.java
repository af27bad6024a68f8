/*
 * Asks for a password in a masked text dialog and compares each entry with the expected password.
 * A match reports the entered length and closes the dialog. A mismatch clears the field and shows
 * the failure count, and on reaching the retry limit it reports failure and closes the dialog.
 */
package de.obvitix.mobile.android.spedionapp.util.ui.dialog;

import android.content.Context;
import android.text.InputType;
import android.view.View;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.util.strings.MessageFormatWithQuoteEscaping;
import de.obvitix.mobile.android.spedionapp.util.ui.OnTextDialogListener;

public class PasswordInputDialog extends TextEditDialogeWithBackButton {
	/**
	 * Wrong attempts so far in this dialog instance.
	 */
	private int cnt = 0;

	public PasswordInputDialog(final Context context, String title, String descText, final String password,
			final int passwordRetryLimit, final IPasswordInputDialogListener listener, boolean prefill) {
		super(context, title, descText, context.getString(R.string.password), null,
				InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, null, true);

		if (prefill) {
			setText(password);
		}
		setOnTextDialogListener(new OnTextDialogListener() {
			@Override
			public void onTextEdit(String text) {
				// A null text counts as a wrong attempt.
				if (text != null && text.equals(password)) {
					listener.onPasswordOK(text.length());
					exit();
				} else {
					cnt++;
					setDescText(MessageFormatWithQuoteEscaping.format(getContext()
							.getString(R.string.passwort_not_valid_retry), Integer.valueOf(cnt)));
					setText(null);
					// With a limit of 3 the third wrong entry ends the dialog; a limit of 0 or
					// less ends it on the first wrong entry.
					if (cnt >= passwordRetryLimit) {
						listener.onPasswordFailure();
						exit();
					}
				}
			}
		});
	}

	/**
	 * Passes the text to the listener without clearing the field first, so the check above sees
	 * what was typed and decides itself whether to clear the field.
	 */
	@Override
	public void onDialogOKClick(View v) {
		// Text wird nicht zurueckgesetzt
		setDescText(" ");
		// Und gleich informieren
		this.informListeners(this.getText());
	}
}
