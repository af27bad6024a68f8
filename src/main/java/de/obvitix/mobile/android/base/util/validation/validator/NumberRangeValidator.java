/*
 * Validates a string as a decimal number within optional min and max bounds, both read from XML
 * attributes. A pattern screens the text, Double.valueOf parses it, and the value goes to the
 * cached RangeValidator in TypedStringRangeValidator. The setters clear that cache so new bounds
 * take effect on the next validation.
 */
package de.obvitix.mobile.android.base.util.validation.validator;

import io.sentry.android.core.SentryLogcatAdapter;

import java.util.regex.Pattern;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(name = "NumberRangeValidator")
public class NumberRangeValidator extends TypedStringRangeValidator<Double> {
	private static final String Digits = "(\\p{Digit}+)";
	private static final long serialVersionUID = -4075862440201162316L;
	/**
	 * Accepts optional surrounding characters in the range \x00 to \x20, an optional sign, and
	 * then digits with an optional dot and fraction (for example "12" or "12.5"), or a dot with
	 * digits (".5"). Exponent forms such as "1e3" do not match. The last, empty alternative also
	 * lets "" and "-" match.
	 */
	private static final Pattern doublePattern = Pattern
			.compile(
					"[\\x00-\\x20]*[+-]?(" + // Optional leading "sign"
							"(" + Digits + "(\\.)?(" + Digits + "?))" + "|(\\.(" + Digits + "))" + "|)" +
							"[\\x00-\\x20]*");

	public static boolean isDouble(final String number) {
		if (number == null) {
			return false;
		}
		return doublePattern.matcher(number).matches();
	}

	@Attribute(required = false)
	private Double max;

	@Attribute(required = false)
	private Double min;

	/**
	 *
	 * @param max
	 *            The max value.
	 */
	public void setMax(final Double max) {
		this.max = max;
		validator = null;
	}

	/**
	 *
	 * @param min
	 *            The min value.
	 */
	public void setMin(final Double min) {
		this.min = min;
		validator = null;
	}

	@Override
	protected Double cast(final String value) {

		try {
			if (isDouble(value)) {
				// Double.valueOf trims surrounding whitespace, so " 1.5 " parses to 1.5. Inputs
				// such as "" or "-" pass the pattern but throw here, and the catch turns them into
				// null, which fails the range check.
				return Double.valueOf(value);
			}
		} catch (final NumberFormatException e) {
			SentryLogcatAdapter.e("RangeValidation",
					"Should not happen => fix pattern", e);
		}
		return null;
	}

	@Override
	protected Double getMax() {
		return max;
	}

	@Override
	protected Double getMin() {
		return min;
	}
}
