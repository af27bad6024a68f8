package de.obvitix.mobile.android.base.util.validation;

import de.obvitix.mobile.android.base.model.validator.IValidator;

/**
 * A validator whose failure dialog has its own title and button labels: one button to change the
 * value and, unless the validator is strict, one to accept it anyway.
 */
public interface IValidatiorWithTitleAndCustomButtons extends IValidator<String> {

    String getErrorTitle();

    String getChangeValueButtonLabel();

    String getAcceptValueButtonLabel();
}
