package de.obvitix.mobile.android.spedionapp.ui.tour.place.transition;

import de.obvitix.mobile.android.spedionapp.model.msg.tour.Place;

/**
 * A check that runs before a place moves to its next state.
 */
public interface IPlaceStateTransitionCheck {

	PlaceStateTransitionCheckType getType();

	PlaceStateTransitionCheckResult check(Place place, IPlaceStateTransitionDataLoader dataLoader);

	/**
	 * Whether the check applies when the place leaves this state.
	 */
	boolean isActiveAtState(int state);
}
