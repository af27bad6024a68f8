/*
 * Serializable outcome of requested-value checks, holding whether a warning exists, the dialog
 * text to show and whether the warning is strict; the no-argument constructor gives a result with
 * no warning and empty text.
 */
package de.obvitix.mobile.android.spedionapp.model.msg.tour.processing.check;

import java.io.Serializable;

public class TourRequestedValuesCheckResult implements Serializable {
    private boolean hasWarning = false;
    private String errorDialogText = "";
    private boolean isStrict = false;

    public TourRequestedValuesCheckResult(boolean hasWarning, String errorDialogText, boolean isStrict){
        this.hasWarning = hasWarning;
        this.errorDialogText =errorDialogText;
        this.isStrict = isStrict;
    }

    public String getErrorDialogText() {
        return errorDialogText;
    }

    public boolean hasWarning() {
        return hasWarning;
    }

    public boolean isStrict() {
        return isStrict;
    }

    /**
     * Combines both flags with OR and joins the texts with a blank line, so A merged with B gives
     * A, a blank line, then B. The separator is added whenever this text is non-empty, even if the
     * other text is empty.
     */
    public void merge(TourRequestedValuesCheckResult other) {
        hasWarning = hasWarning || other.hasWarning;
        if(errorDialogText.length() > 0){
            errorDialogText += "\n\n";
        }
        errorDialogText += other.errorDialogText;
        isStrict = isStrict || other.isStrict;
    }

    public void setErrorDialogText(String errorDialogText) {
        this.errorDialogText = errorDialogText;
    }

    public void setStrict(boolean strict) {
        isStrict = strict;
    }

    public void setWarning(boolean warning) {
        hasWarning = warning;
    }

    public TourRequestedValuesCheckResult(){

    }
}
