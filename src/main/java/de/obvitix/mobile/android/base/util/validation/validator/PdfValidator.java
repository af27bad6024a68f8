/*
 * Validator configured from XML with a required type attribute. It accepts every value, so it
 * never fails validation by itself. It has no default error message, and its errorText can be
 * replaced with a translation through an ILanguageTranslator.
 */
package de.obvitix.mobile.android.base.util.validation.validator;

import android.content.Context;

import de.obvitix.mobile.android.base.model.translation.ILanguageTranslator;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(name = "PdfValidator")
public class PdfValidator extends AbstractValidator<String> {
	private static final long serialVersionUID = 5551572260658397848L;
	@Attribute(required = true)
	public String type;

	@Override
	public String getDefaultErrorMessage(final Context context) {
		// With no default, getErrorMessage returns errorText, or null when that attribute is
		// absent.
		return null;
	}

	public void translateErrorText(final ILanguageTranslator translator) {
		// Passes the current errorText to the translator, which may be null if the attribute was
		// not set, and stores the result.
		errorText = translator.translate(errorText);
	}

	@Override
	protected boolean validate(final String value) {
		// Accepts any input, including null.
		return true;
	}

}
