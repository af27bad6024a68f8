package de.obvitix.mobile.android.base.util.validation.validator;

import android.content.Context;

import de.obvitix.mobile.base.android.R;

import java.text.MessageFormat;

/**
 * A range validator for the given implementation
 *
 * @param <T>
 */
public abstract class TypedStringRangeValidator<T extends Comparable<T>> extends AbstractValidator<String> {
	private static final long serialVersionUID = 3763550155051298013L;

	/**
	 * A lazily built range validator. Subclass setters set it to null so it is rebuilt with the
	 * new bounds.
	 */
	protected RangeValidator<T> validator = null;

	private RangeValidator<T> getValidator() {
		if (validator == null) {
			validator = new RangeValidator<>(getMin(),
					getMax());
		}
		return validator;
	}

	@Override
	public String getDefaultErrorMessage(final Context context) {
		// The "{0}" placeholder is kept for the input value, as in RangeValidator.
		return MessageFormat.format(
				context.getString(R.string.lbl_number_range_error_default),
				"{0}", getMin(), getMax());
	}

	@Override
	public String getErrorMessage(final Context context) {
		final String message = super.getErrorMessage(context);
		if (message == null) {
			return null;
		}
		return message;
	}

	/**
	 * The string is parsed with cast first. Unparseable input gives null, which the range check
	 * treats as invalid.
	 */
	@Override
	public boolean validate(final String value) {
		if (value == null) {
			return false;
		}
		return getValidator().validate(cast(value));
	}

	/**
	 *
	 * @param value
	 *            A value as string which represents T.
	 * @return The T value or null if the string is invalid.
	 */
	protected abstract T cast(String value);

	/**
	 *
	 * @return The max value.
	 */
	protected abstract T getMax();

	/**
	 *
	 * @return The min value.
	 */
	protected abstract T getMin();
}
