package de.obvitix.mobile.android.spedionapp.model.msg.tour.edit.validation;

/**
 * Outcome of validating a scan; errorText (untranslated) is set only on failure when configured.
 */
public class ValidationResult {

	private final boolean isValidated;
	private final String errorText;

	public ValidationResult(boolean isValidated, String errorText) {
		this.isValidated = isValidated;
		this.errorText = errorText;
	}

	public String getErrorText() {
		return errorText;
	}

	public boolean isValidated() {
		return isValidated;
	}
}
