package de.obvitix.mobile.android.base.util.validation;

import de.obvitix.mobile.android.base.model.validator.IValidationEntry;
import de.obvitix.mobile.android.base.model.validator.ValidationSummary;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs all validation entries of an input and collects their results in one ValidationSummary.
 * Without entries every validation succeeds.
 */
public class ValidationManager<T> implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String errorDialogTitle;
    private final List<IValidationEntry<T>> entries = new ArrayList<>();

    public ValidationManager(String errorDialogTitle) {
        this.errorDialogTitle = errorDialogTitle;
    }

    public void addValidationEntry(IValidationEntry<T> entry) {
        entries.add(entry);
    }

    /**
     * null adds nothing.
     */
    public void addAllEntries(List<? extends IValidationEntry<T>> newEntries) {
        if (newEntries != null) {
            entries.addAll(newEntries);
        }
    }

    /**
     * Validates each entry's own value.
     */
    public ValidationSummary validate() {
        ValidationSummary summary = new ValidationSummary(errorDialogTitle);
        for (IValidationEntry<T> entry : entries) {
            summary.add(entry.validate());
        }
        return summary;
    }

    /**
     * Validates value with every entry.
     */
    public ValidationSummary validate(T value) {
        ValidationSummary summary = new ValidationSummary(errorDialogTitle);
        for (IValidationEntry<T> entry : entries) {
            summary.add(entry.validate(value));
        }
        return summary;
    }

    /**
     * Ends validation while typing for every entry and removes them.
     */
    public void stopAndClear() {
        for (IValidationEntry<T> entry : entries) {
            entry.stopValidation();
        }
        entries.clear();
    }
}
