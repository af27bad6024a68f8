/*
 * Rejects null values and empty strings and accepts every other value. It always reports itself as
 * strict, whatever the strict attribute holds.
 */
package de.obvitix.mobile.android.base.util.validation.validator;

import android.content.Context;

import de.obvitix.mobile.base.android.R;

public class NotEmptyValidator<T> extends AbstractValidator<T> {

	private static final long serialVersionUID = 4639868078401317596L;

	@Override
	public String getDefaultErrorMessage(final Context context) {
		return context.getString(R.string.lbl_not_empty_error_default);
	}

	@Override
	public boolean isStrict() {
		// Overrides the strict attribute of AbstractValidator, so this validator is strict in
		// every case.
		return true;
	}

	@Override
	public boolean validate(final T value) {
		if (value == null) {
			return false;
		}
		if (value instanceof String) {
			// Only length is checked, so a string of blanks such as " " passes.
			return ((String) value).length() != 0;
		}
		return true;
	}
}
