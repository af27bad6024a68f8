/*
 * Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart, served only by JitPack, not by a
 * Maven registry the build uses), reduced to what the trailer temperature chart calls.
 */
package com.github.mikephil.charting.formatter;

import java.text.DecimalFormat;

/**
 * Formats values with a fixed number of decimal digits.
 */
public class DefaultValueFormatter extends ValueFormatter {

    private final int digits;
    private final DecimalFormat format;

    public DefaultValueFormatter(int digits) {
        this.digits = digits;
        final StringBuilder pattern = new StringBuilder("###,###,###,##0");
        for (int i = 0; i < digits; i++) {
            pattern.append(i == 0 ? ".0" : "0");
        }
        this.format = new DecimalFormat(pattern.toString());
    }

    public int getDecimalDigits() {
        return digits;
    }

    @Override
    public String getFormattedValue(float value) {
        return format.format(value);
    }
}
