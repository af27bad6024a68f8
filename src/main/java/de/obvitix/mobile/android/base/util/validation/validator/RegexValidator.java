/*
 * Checks a string against a regular expression that comes from a required XML attribute or from
 * the constructor. It uses a localized default error message, and it takes its title and button
 * handling from AbstractValidatorWithTitleAndCustomButtons.
 */
package de.obvitix.mobile.android.base.util.validation.validator;

import android.content.Context;

import de.obvitix.mobile.base.android.R;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(name = "RegexValidator")
public class RegexValidator extends AbstractValidatorWithTitleAndCustomButtons {

	private static final long serialVersionUID = -4790895773199388536L;

	@Attribute(required = true)
	private String regex;

	public RegexValidator(final String regex) {
		super();
		this.regex = regex;
	}

	/**
	 * Constructor without arguments; in this case the regex field is set only from the XML
	 * attribute.
	 */
	public RegexValidator() {
	}

	@Override
	public String getDefaultErrorMessage(final Context context) {
		return context.getString(R.string.lbl_regex_error_default);
	}

	@Override
	public boolean validate(final String value) {
		if (value == null) {
			return false;
		}
		// String.matches needs the whole string to match and compiles the pattern on each call;
		// for example, the pattern \d+ accepts "123" but rejects "12a".
		return value.matches(regex);
	}
}
