package de.obvitix.mobile.android.base.model.validator;

/**
 * Told the outcome of each validation, e.g. to show or clear a field error.
 */
public interface IValidationCallback {
    void onValidationFailed();

    void onValidationSuccessful();
}
