package de.obvitix.mobile.android.spedionapp.util.math;

public class MathHelper {
    /**
     * check if a value is between to other values
     * @param value to check if its between min and max
     * @param min border value
     * @param max border value
     * @return <code>true</code> if the value is between min and max (including with min and max).
     * <code>false</code> in all other cases, even if min is bigger then max
     */
    public static boolean isBetween(double value, double min, double max) {
        return value >= min && value <= max;
    }

    /**
     * check if a value is close to another value
     * @param compare value which should be checked if it is between two other values
     * @param check value to compare
     * @param threshold values the threshold
     * @return <code>true</code> if the value is between min and max (including with min and max).
     * <code>false</code> in all other cases, even if min is bigger then max
     */
    public static boolean isBetweenWithThreshold(double compare, double check, double threshold) {
        // A negative threshold makes min greater than max, so the result is always false.
        return isBetween(compare,check-threshold, check+threshold);
    }

    /**
     * calculate the logarithm to a base
     * @param base of the logarithm
     * @param data value the logarithm should be calculated from
     * @return the value as double
     */
    public static double logToBase(int base, double data) {
        // data 0 gives -Infinity and a negative data gives NaN. Base 1 divides by zero.
        return Math.log(data) / Math.log(base);
    }

    /**
     * round a value to the next higher power of two
     * @param data the specified value
     * @return the value to the next higher power of two
     */
    public static int roundToNextHigherPowerOfTwo(double data) {
        // Example: 5 gives lower 4, which differs from 5, so the result is 8. 8 gives 8.
        int nextLowerPow = roundToNextLowerPowerOfTwo(data);
        // the value already is a power of two
        if (nextLowerPow == data) return nextLowerPow;
        else return nextLowerPow * 2;
    }

    /**
     * round a value to the nex lower power of two
     * @param data the specified value
     * @return the value to the nex lower power of two
     */
    public static int roundToNextLowerPowerOfTwo(double data) {
        // intValue truncates toward zero. Example: 5 gives log2 of about 2.32, which becomes 2 and
        // then 4.
        return new Double(Math.pow(2, new Double(MathHelper.logToBase(2, data)).intValue())).intValue();
    }
}
