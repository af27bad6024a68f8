package de.obvitix.mobile.base.utils.round;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Rounds half up, e.g. round(2.345, 2) = 2.35 and round(-1.5, 0) = -2.0.
 */
public class RoundHelper {

    public static double round(double value, int decimalPlaces) {
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            return value;
        }
        return BigDecimal.valueOf(value).setScale(decimalPlaces, RoundingMode.HALF_UP).doubleValue();
    }

    /**
     * Rounds to the nearest whole number, e.g. 12.5 gives 13.
     */
    public static long round(double value) {
        return Math.round(value);
    }

    /**
     * Share of part in total in percent, rounded to two decimal places. A total of 0 gives 0.
     */
    public static double getPercentage(long part, long total) {
        if (total == 0) {
            return 0;
        }
        return round(part * 100.0 / total, 2);
    }
}
