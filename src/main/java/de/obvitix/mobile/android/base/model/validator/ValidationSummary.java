/*
 * Collects SingleValidationResult outcomes into one verdict. Success stays true only while every
 * added result succeeded, and each failure appends its message plus a newline to one buffer and
 * may mark the summary strict.
 */
package de.obvitix.mobile.android.base.model.validator;

public class ValidationSummary {
    private Boolean result = true;
    private boolean strict = false;

    private final String errorTitle;
    private StringBuilder builder;

    public ValidationSummary(String errorDialogTitle) {
        errorTitle = errorDialogTitle;
        builder = new StringBuilder(32);
    }

    public void add(SingleValidationResult singleResult) {
        result = result && singleResult.wasSuccessful();
        if (!singleResult.wasSuccessful()) {
            // Strictness comes only from failed results, so a passing strict result leaves it
            // unchanged.
            strict = strict || singleResult.isStrict();
            builder.append(singleResult.getErrorMessage()).append("\n");
        }
    }

    public String getErrorDialogTitle() {
        return errorTitle;
    }

    public String getErrorMessage() {
        return builder.toString();
    }

    public boolean isStrict() {
        return strict;
    }

    public boolean wasSuccessful() {
        return result;
    }
}
