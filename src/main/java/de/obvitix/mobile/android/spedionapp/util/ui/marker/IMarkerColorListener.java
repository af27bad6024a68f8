package de.obvitix.mobile.android.spedionapp.util.ui.marker;

/**
 * Shows a marker colour, e.g. on a menu button.
 */
public interface IMarkerColorListener {

    void changeColor(MarkerColor color);
}
