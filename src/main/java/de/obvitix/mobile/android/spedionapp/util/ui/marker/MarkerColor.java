package de.obvitix.mobile.android.spedionapp.util.ui.marker;

/**
 * Colour of a state marker. The declaration order is the escalation order used by compareTo:
 * GONE (no marker) < GREEN < ORANGE < RED.
 */
public enum MarkerColor {
    GONE,
    GREEN,
    ORANGE,
    RED
}
