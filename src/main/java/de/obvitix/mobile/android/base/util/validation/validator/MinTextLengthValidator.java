/*
 * Checks that a string, after trimming, has at least minTextLength characters. The length comes
 * from a required XML attribute or from the constructor, and it also fills the {0} placeholder in
 * the default error message.
 */
package de.obvitix.mobile.android.base.util.validation.validator;

import android.content.Context;

import de.obvitix.mobile.base.android.R;

import java.text.MessageFormat;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(name = "MinTextLengthValidator", strict = false)
public class MinTextLengthValidator extends AbstractValidator<String> {

	@Attribute(required = true)
	private int minTextLength;

	public MinTextLengthValidator() {
	}

	public MinTextLengthValidator(final int minTextLength) {
		super();
		this.minTextLength = minTextLength;
	}

	@Override
	public String getDefaultErrorMessage(final Context context) {
		return MessageFormat.format(context.getString(R.string.input_to_short_text),
				Integer.valueOf(minTextLength));
	}

	@Override
	protected boolean validate(final String value) {
		// The value must be non-null. Whitespace at the ends is not counted; for example, with
		// minTextLength 3, "  ab " trims to "ab" (length 2) and fails.
		return value.trim().length() >= minTextLength;
	}

}
