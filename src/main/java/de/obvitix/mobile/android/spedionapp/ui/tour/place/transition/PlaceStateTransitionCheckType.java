package de.obvitix.mobile.android.spedionapp.ui.tour.place.transition;

/**
 * The kinds of checks run before a place changes its state.
 */
public enum PlaceStateTransitionCheckType {
	/**
	 * The device must be near the place.
	 */
	LOCATION
}
