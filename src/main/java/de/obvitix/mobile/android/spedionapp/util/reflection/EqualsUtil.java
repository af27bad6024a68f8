package de.obvitix.mobile.android.spedionapp.util.reflection;

/**
 * Contains helper methods for POJOs.
 */
public final class EqualsUtil {

    /**
     * Helper method for comparing two char.
     */
    public static boolean areEqual(char left, char right) {
        return left == right;
    }

    /**
     * Helper method for comparing two long.
     */
    public static boolean areEqual(long left, long right) {
        return left == right;
    }

    /**
     * Helper method for comparing two boolean.
     */
    public static boolean areEqual(boolean left, boolean right) {
        return left == right;
    }

    /**
     * Helper method for comparing two float.
     */
    public static boolean areEqual(float left, float right) {
        // Compares bit patterns, so NaN equals NaN and 0.0f differs from -0.0f, unlike ==.
        return Float.floatToIntBits(left) == Float.floatToIntBits(right);
    }

    /**
     * Helper method for comparing two double.
     */
    public static boolean areEqual(double left, double right) {
        // Same rule as for float: NaN equals NaN, 0.0 differs from -0.0.
        return Double.doubleToLongBits(left) == Double.doubleToLongBits(right);
    }

    /**
     * Helper method for comparing two objects, either or both of which can be
     * null.
     */
    public static boolean areEqual(Object left, Object right) {
        if (left == null) {
            return right == null;
        }
        // Uses left's equals only, so the result may depend on argument order when the types
        // differ.
        return left.equals(right);
    }
}
