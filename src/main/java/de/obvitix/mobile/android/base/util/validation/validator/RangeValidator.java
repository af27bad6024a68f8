/*
 * Checks that a Comparable value lies within an inclusive range, where a null bound leaves that
 * side open. The range validators for strings build one of these for their parsed values. The
 * default error message keeps the {0} placeholder for the input value and fills in min and max.
 */
package de.obvitix.mobile.android.base.util.validation.validator;

import android.content.Context;

import de.obvitix.mobile.base.android.R;

import java.text.MessageFormat;

public class RangeValidator<T extends Comparable<T>> extends AbstractValidator<T> {

	private static final long serialVersionUID = -954000261673993242L;

	private T min;

	private T max;

	public RangeValidator(final T min, final T max) {
		super();
		this.min = min;
		this.max = max;
	}

	@Override
	public String getDefaultErrorMessage(final Context context) {
		// "{0}" is passed as the first argument, so the placeholder survives this formatting and
		// can later be filled with the input. min and max fill {1} and {2}.
		return MessageFormat.format(
				context.getString(R.string.lbl_number_range_error_default),
				"{0}", min, max);
	}

	@Override
	public String getErrorMessage(final Context context) {
		final String message = super.getErrorMessage(context);
		if (message == null) {
			return null;
		}
		return message;
	}

	@Override
	public boolean validate(final T toValidate) {
		boolean valid = true;
		if (toValidate == null) {
			// A null value fails even when both bounds are null.
			return false;
		}

		if (min != null) {
			// Both bounds are inclusive; for example, with min 1 and max 10, the values 1 and 10
			// pass while 0 and 11 fail.
			valid = min.compareTo(toValidate) <= 0;
		}

		if (max != null) {
			valid &= max.compareTo(toValidate) >= 0;
		}

		return valid;
	}

}
