/*
 * Carries the input limits for one entry value: maximum length, number of decimal digits, and
 * whether negative numbers are allowed. getDefault builds a new instance per value type, which
 * ViewDefinitionEntry.getDefinitionEntryFormat then adjusts through the setters.
 */
package de.obvitix.mobile.android.spedionapp.model.msg.tour.view;

import java.io.Serializable;

public class ViewDefinitionEntryFormat implements Serializable {

    private static final long serialVersionUID = 6050390728578235105L;

    private int maxValueLength;
    private int nrOfDecimalDigits;
    private boolean allowNegativeNumbers;

    /**
     * Values are stored as given, with no range checks.
     */
    public ViewDefinitionEntryFormat(int maxValueLength, int nrOfDecimalDigits, boolean allowNegativeNumbers) {
        setMaxValueLength(maxValueLength);
        setNrOfDecimalDigits(nrOfDecimalDigits);
        setAllowNegativeNumbers(allowNegativeNumbers);

    }

    /**
     * INT gives 5 characters with no decimals, and FLOAT gives 6 characters with 1 decimal. STRING
     * and every other type, including null, give 256 characters with no decimals. None of them
     * allows negatives. Each call returns a new object, so callers may change it freely.
     */
    public static ViewDefinitionEntryFormat getDefault(ValueType valueType) {
        ViewDefinitionEntryFormat result;
        if (valueType == ValueType.INT) {
            result = new ViewDefinitionEntryFormat(5, 0, false);
        } else if (valueType == ValueType.FLOAT) {
            result = new ViewDefinitionEntryFormat(6, 1, false);
        } else if (valueType == ValueType.STRING) {
            result = new ViewDefinitionEntryFormat(256, 0, false);
        } else {
            result = new ViewDefinitionEntryFormat(256, 0, false);
        }

        return result;
    }

    public boolean getAllowNegativeNumbers() {
        return allowNegativeNumbers;
    }

    public int getMaxValueLength() {
        return maxValueLength;
    }

    public int getNrOfDecimalDigits() {
        return nrOfDecimalDigits;
    }

    public void setAllowNegativeNumbers(boolean allowNegativeNumbers) {
        this.allowNegativeNumbers = allowNegativeNumbers;
    }

    public void setMaxValueLength(int maxValueLength) {
        this.maxValueLength = maxValueLength;
    }

    public void setNrOfDecimalDigits(int value) {
        this.nrOfDecimalDigits = value;
    }
}
