package de.obvitix.mobile.android.spedionapp.util.ui.marker;

/**
 * Source of marker colour changes.
 */
public interface IMarkerColorPublisher {

    void addListener(IMarkerColorListener listener);
}
