package de.obvitix.mobile.android.base.model.validator;

import android.content.Context;

import java.io.Serializable;

/**
 * Checks a value of type T. Validators are configured from XML and kept in saved instance state.
 */
public interface IValidator<T> extends Serializable {

    /**
     * The message used when no error text is configured.
     */
    String getDefaultErrorMessage(Context context);

    String getErrorMessage(Context context);

    /**
     * The message shown on the input field itself.
     */
    String getShortErrorMessage(Context context);

    /**
     * A strict validator's failure can't be overridden by the user.
     */
    boolean isStrict();

    boolean isValidationWhileTypingActive();

    /**
     * @param callback told the result; may be null
     */
    boolean validate(T value, IValidationCallback callback);
}
