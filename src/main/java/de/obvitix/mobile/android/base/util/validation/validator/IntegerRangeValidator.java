/*
 * Validates a string as an integer within optional min and max bounds, both read from XML
 * attributes. Text is accepted only if it matches an optional minus sign followed by digits; it is
 * then parsed and handed to the cached RangeValidator in TypedStringRangeValidator. The setters
 * clear that cached validator so the next validation rebuilds it with the new bounds.
 */
package de.obvitix.mobile.android.base.util.validation.validator;

import io.sentry.android.core.SentryLogcatAdapter;

import java.util.regex.Pattern;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(name = "IntegerRangeValidator")
public class IntegerRangeValidator extends TypedStringRangeValidator<Integer> {
	private static final long serialVersionUID = -2995298207301351937L;
	/**
	 * Allows no plus sign, whitespace or decimal point; for example, "-42" matches but "+42" and "
	 * 42" do not.
	 */
	private static final Pattern integerPattern = Pattern.compile("^-?\\d+$");

	public static boolean isInteger(final String integer) {
		if (integer == null) {
			return false;
		}
		return integerPattern.matcher(integer).matches();
	}

	@Attribute(required = false)
	private Integer max;

	@Attribute(required = false)
	private Integer min;

	/**
	 *
	 * @param max
	 *            The max value.
	 */
	public void setMax(final Integer max) {
		this.max = max;
		// Dropping the cached range validator forces getValidator to rebuild it with the new max.
		validator = null;
	}

	/**
	 *
	 * @param min
	 *            The min value.
	 */
	public void setMin(final Integer min) {
		this.min = min;
		validator = null;
	}

	@Override
	protected Integer cast(final String value) {
		try {
			if (value != null && isInteger(value)) {
				// Text that matches the pattern can still overflow int, for example "99999999999";
				// the resulting exception is caught below.
				return Integer.valueOf(value);
			}
		} catch (final NumberFormatException e) {
			SentryLogcatAdapter.e("RangeValidation",
					"Should not happen => fix pattern", e);
		}
		// A null result is rejected by RangeValidator, so text that is not an integer, or that
		// overflows, fails validation.
		return null;
	}

	@Override
	protected Integer getMax() {
		return max;
	}

	@Override
	protected Integer getMin() {
		return min;
	}

}
