package de.obvitix.mobile.android.spedionapp.model.action;

import androidx.fragment.app.FragmentActivity;

import de.obvitix.mobile.android.base.model.validator.IValidationEntry;
import de.obvitix.mobile.android.base.model.validator.ValidationSummary;
import de.obvitix.mobile.android.spedionapp.model.action.validation.ValidationList;
import de.obvitix.mobile.android.spedionapp.model.base.LanguageTranslator;

/**
 * The step ActionDefinition inserts after each input that has validators: it checks the value the
 * driver just entered (the input with id prevId) against that input's validators.
 */
public class ValidationActionInput extends ActionInput {

	private static final long serialVersionUID = -5171386262004613851L;

	public ValidationActionInput(int id, String nextInputId, Integer inputToValidateId) {
		this.id = id;
		this.nextInputId = nextInputId;
		this.prevId = inputToValidateId;
		this.inputMode = VALIDATION_INPUT;
	}

	/**
	 * Runs every validator of the previous input on its value. The summary is successful when all
	 * passed; otherwise it holds one line per failed validator.
	 */
	public ValidationSummary validatePreviousInput(ActionInput previousInput, LanguageTranslator translator,
			FragmentActivity activity) {
		ValidationList validationList = previousInput.getValidationList();
		if (validationList == null) {
			return new ValidationSummary(null);
		}
		ValidationSummary summary = new ValidationSummary(translator.translate(validationList.getErrorTitle(activity)));
		for (IValidationEntry<String> entry : validationList.<String>buildSimpleEntries(translator, activity)) {
			summary.add(entry.validate(previousInput.getValue()));
		}
		return summary;
	}
}
