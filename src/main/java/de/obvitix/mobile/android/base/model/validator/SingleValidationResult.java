package de.obvitix.mobile.android.base.model.validator;

/**
 * The outcome of one validator: success, the message to show on failure and whether the failure
 * is strict (the value may not be accepted anyway).
 */
public class SingleValidationResult {
    private final boolean successful;
    private final String errorMessage;
    private final boolean strict;

    public SingleValidationResult(boolean successful, String errorMessage, boolean strict) {
        this.successful = successful;
        this.errorMessage = errorMessage;
        this.strict = strict;
    }

    public boolean wasSuccessful() {
        return successful;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public boolean isStrict() {
        return strict;
    }
}
