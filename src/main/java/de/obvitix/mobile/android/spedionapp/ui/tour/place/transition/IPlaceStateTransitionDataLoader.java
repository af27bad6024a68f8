package de.obvitix.mobile.android.spedionapp.ui.tour.place.transition;

import de.obvitix.mobile.android.spedionapp.service.device.gps.SerializableLocation;

/**
 * Gives a state transition check the data it needs from the screen.
 */
public interface IPlaceStateTransitionDataLoader {

	String getString(int resId);

	/**
	 * The last known position, or null.
	 */
	SerializableLocation getCurrentLocation();
}
