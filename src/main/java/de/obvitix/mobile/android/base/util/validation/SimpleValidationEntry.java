package de.obvitix.mobile.android.base.util.validation;

import de.obvitix.mobile.android.base.model.validator.IValidationEntry;
import de.obvitix.mobile.android.base.model.validator.IValidator;
import de.obvitix.mobile.android.base.model.validator.SingleValidationResult;

import java.text.MessageFormat;

/**
 * Validates a fixed value with no UI binding. No callback is ever passed, so results are only
 * returned.
 */
public class SimpleValidationEntry<T> implements IValidationEntry<T> {
	private static final long serialVersionUID = 4277927442476758483L;

	T value;
	private final String errorMessage;
	private final IValidator<T> validator;

	/**
	 *
	 * @param value
	 *            The value which should be validated
	 * @param errorMessageDefault
	 *            The message which should be used if the field is invalid.
	 * @param validator
	 *            The validator which evaluate if the input is correct.
	 */
	public SimpleValidationEntry(final T value, final String errorMessageDefault, final IValidator<T> validator) {
		this.value = value;
		errorMessage = errorMessageDefault;
		this.validator = validator;
	}

	@Override
	public String getErrorMessage() {

		return errorMessage;
	}

	@Override
	public T getValidationValue() {
		return value;
	}

	@Override
	public boolean isValidationWhileTypingActive() {
		// TODO: implement me or is there any better solution (evaluate after the
		// value has changed)
		return false;
	}

	@Override
	public void stopValidation() {
		// TODO: implement me or is there any better solution (evaluate after the
		// value has changed)

	}

	/**
	 * {0} in the error message is replaced by the stored value.
	 */
	@Override
	public SingleValidationResult validate() {

		return new SingleValidationResult(validator.validate(value, null),
				MessageFormat.format(getErrorMessage(), value),
				validator.isStrict());
	}

	@Override
	public boolean validateSilent() {
		return validator.validate(value, null);
	}

	/**
	 * Checks the given argument, not the stored value, which stays unchanged.
	 */
	@Override
	public SingleValidationResult validate(final T value) {
		return new SingleValidationResult(validator.validate(value, null), MessageFormat.format(
				getErrorMessage(), value), validator.isStrict());
	}
}
