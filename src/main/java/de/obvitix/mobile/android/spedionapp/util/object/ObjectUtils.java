package de.obvitix.mobile.android.spedionapp.util.object;

public class ObjectUtils {

    /**
     * Null-safe equals: two nulls are equal, null and a value are not.
     */
    public static boolean equals(Object first, Object second) {
        return first == null ? second == null : first.equals(second);
    }
}
