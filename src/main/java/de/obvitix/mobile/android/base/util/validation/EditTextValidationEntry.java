/*
 * Binds an EditText to a string validator and shows the validator's short message as the field's
 * error. When the validator asks for validation while typing, the constructor registers this
 * object as the field's TextWatcher. Each text change then runs validateSilent, which passes this
 * object as the callback, so onValidationFailed and onValidationSuccessful set or clear the error
 * on the field. validate() produces a SingleValidationResult for form-level checks, and
 * stopValidation detaches the watcher.
 */
package de.obvitix.mobile.android.base.util.validation;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import de.obvitix.mobile.android.base.model.validator.IValidationCallback;
import de.obvitix.mobile.android.base.model.validator.IValidationEntry;
import de.obvitix.mobile.android.base.model.validator.IValidator;
import de.obvitix.mobile.android.base.model.validator.SingleValidationResult;

import java.text.MessageFormat;

public class EditTextValidationEntry implements IValidationEntry<EditText>, IValidationCallback,
		TextWatcher {

	private static final long serialVersionUID = 1489571010227995352L;

	private final EditText editText;
	private final String errorMessage;
	private final IValidator<String> validator;

	private final String shortMessage;

	/**
	 * True only while this entry has put its own error on the field, so that a success clears only
	 * an error this entry set.
	 */
	private boolean isErrorMessageDisplayed = false;

	/**
	 *
	 * @param editText
	 *            The edittext which should be validated
	 * @param errorMessageDefault
	 *            The message which should be used if the field is invalid.
	 * @param shortMessageDefault
	 *            The short message which is shown on the field if it is invalid.
	 * @param validator
	 *            The validator which evaluate if the input is correct.
	 */
	public EditTextValidationEntry(final EditText editText, final String errorMessageDefault, final String shortMessageDefault,
			final IValidator<String> validator) {
		this.editText = editText;
		errorMessage = errorMessageDefault;
		this.validator = validator;
		shortMessage = shortMessageDefault;

		// Registers the watcher only when the validator wants live validation. If the field
		// already holds text, it is validated at once so an existing invalid value shows its error
		// immediately.
		if (isValidationWhileTypingActive()) {
			editText.addTextChangedListener(this);
			if (editText.getText() != null && editText.getText().length() > 0) {
				validateSilent();
			}
		}
	}

	@Override
	public void afterTextChanged(final Editable arg0) {

	}

	@Override
	public void beforeTextChanged(final CharSequence arg0, final int arg1, final int arg2, final int arg3) {

	}

	@Override
	public String getErrorMessage() {
		return errorMessage;
	}

	@Override
	public boolean isValidationWhileTypingActive() {
		if (validator != null) {
			return validator.isValidationWhileTypingActive();
		}
		return false;
	}

	@Override
	public void onTextChanged(final CharSequence arg0, final int arg1, final int arg2, final int arg3) {
		// Runs on every edit with the current field text, not with the changed slice passed in,
		// and updates the error display through the callbacks.
		validateSilent();
	}

	@Override
	public void onValidationFailed() {
		editText.setError(shortMessage);
		isErrorMessageDisplayed = true;
	}

	@Override
	public void onValidationSuccessful() {
		// Leaves any error set by other code alone unless this entry set it; for example, a
		// failure followed by a success clears the error once.
		if (isErrorMessageDisplayed) {
			editText.setError(null);
			isErrorMessageDisplayed = false;
		}
	}

	@Override
	public void stopValidation() {
		// Undoes the listener registration from the constructor; live validation stays off
		// afterwards.
		editText.removeTextChangedListener(this);
	}

	@Override
	public boolean validateSilent() {
		return validator.validate(editText.getText().toString(),
				this);
	}

	@Override
	public EditText getValidationValue() {
		return editText;
	}

	@Override
	public SingleValidationResult validate() {
		final String text = editText.getText().toString();
		// The field text is the {0} argument of errorMessage, so for example "{0} is too short"
		// with text "ab" becomes "ab is too short". Passing this as the callback also updates the
		// error shown on the field.
		return new SingleValidationResult(validator.validate(text, this),
				MessageFormat.format(errorMessage, text), validator.isStrict());
	}

	@Override
	public SingleValidationResult validate(final EditText value) {
		final String text = value.getText().toString();
		// Validates the given EditText rather than the bound one, and passes a null callback so
		// the error display on the bound field is not changed.
		return new SingleValidationResult(validator.validate(text, null),
				MessageFormat.format(errorMessage, text), validator.isStrict());
	}
}
