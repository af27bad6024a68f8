package de.obvitix.mobile.android.base.util.validation.validator;

import android.content.Context;

import de.obvitix.mobile.android.base.model.validator.IValidationCallback;
import de.obvitix.mobile.android.base.model.validator.IValidator;

import org.simpleframework.xml.Attribute;

/**
 * Base for validators configured from XML attributes. All attributes are optional and fall back to
 * the defaults below.
 */
public abstract class AbstractValidator<T> implements IValidator<T> {
	private static final long serialVersionUID = -6559545720680587763L;
	@Attribute(required = false)
	protected String errorText;
	@Attribute(required = false)
	protected String shortErrorMessage;
	@Attribute(required = false)
	protected Boolean strict = false;

	@Attribute(required = false)
	protected Boolean validateWhileTyping = true;

	/**
	 * TODO: Create handling for errors on interface. Remove the methods with
	 * IValidationCallback.
	 * @return The error message.
	 */
	@Override
	public String getErrorMessage(final Context context) {
		if (errorText != null) {
			return errorText;
		}
		return getDefaultErrorMessage(context);
	}

	@Override
	public final String getShortErrorMessage(
			final Context context) {
		if (shortErrorMessage != null) {
			return shortErrorMessage;
		}
		return getErrorMessage(context);
	}

	/**
	 * Method to inform the callback about the validation of the value(includes
	 * null checking).
	 *
	 * @param result
	 *            The result of the validation
	 * @param callbacks
	 *            The callback which should informed.
	 */
	protected void informCallbacks(final boolean result, final IValidationCallback callbacks) {
		if (callbacks != null) {
			if (result) {
				callbacks.onValidationSuccessful();
			} else {
				callbacks.onValidationFailed();
			}
		}
	}

	@Override
	public boolean isStrict() {
		return strict;
	}

	@Override
	public boolean isValidationWhileTypingActive() {
		return validateWhileTyping;
	}

	public void setStrict(final boolean strict) {
		this.strict = strict;
	}

	/**
	 * The method which is implemented by the implementing classes.
	 *
	 * @param value
	 *            The value which should be validated.
	 * @return true if the value is valid else false.
	 */
	protected abstract boolean validate(T value);

	@Override
	public boolean validate(final T value, final IValidationCallback callbacks) {
		final boolean isValid = validate(value);
		informCallbacks(isValid, callbacks);
		return isValid;
	}

}
