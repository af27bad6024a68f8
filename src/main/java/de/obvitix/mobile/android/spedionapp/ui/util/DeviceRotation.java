/*
 * Lists the four device orientations, each paired with a rotation in degrees and a surface
 * rotation code. For example, LANDSCAPE_LEFT is 90 degrees with code 1, and LANDSCAPE_RIGHT is 270
 * degrees with code 3.
 */
package de.obvitix.mobile.android.spedionapp.ui.util;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum DeviceRotation {
    PORTRAIT(
            0,
            0
    ),
    PORTRAIT_UPSIDE_DOWN(
            180,
            2
    ),
    LANDSCAPE_LEFT(
            90,
            1
    ),
    LANDSCAPE_RIGHT(
            270,
            3
    );

    /**
     * Built once from values(), so getEntries returns the same list on every call.
     */
    private static final EnumEntries<DeviceRotation> ENTRIES = EnumEntriesKt.enumEntries(values());

    private final int surfaceRotation;
    private final int degree;

    /**
     * Takes the degree first and the surface code second, the reverse of the field order;
     * constants must list their values in this order.
     */
    DeviceRotation(
            int degree,
            int surfaceRotation
    ) {
        this.degree = degree;
        this.surfaceRotation = surfaceRotation;
    }

    public static EnumEntries<DeviceRotation> getEntries() {
        return ENTRIES;
    }

    public final int getDegree() {
        return this.degree;
    }

    public final int getSurfaceRotation() {
        return this.surfaceRotation;
    }
}
