package de.obvitix.mobile.android.base.model.validator;

import java.io.Serializable;

/**
 * A value (or input field) of type T together with its validator and error message.
 */
public interface IValidationEntry<T> extends Serializable {

    String getErrorMessage();

    T getValidationValue();

    boolean isValidationWhileTypingActive();

    /**
     * Ends validation while typing.
     */
    void stopValidation();

    /**
     * Validates the entry's own value.
     */
    SingleValidationResult validate();

    /**
     * Validates value instead of the entry's own value.
     */
    SingleValidationResult validate(T value);

    /**
     * Validates the entry's own value and returns only whether it is valid.
     */
    boolean validateSilent();
}
