package de.obvitix.mobile.android.spedionapp.service.tour;

import de.obvitix.mobile.android.spedionapp.model.msg.tour.Place;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.TourMessage;

/**
 * A place the driver is working on, together with the tour it belongs to.
 */
public class ActivePlaceInfo {

	public final TourMessage tour;
	public final Place place;

	public ActivePlaceInfo(final TourMessage tour, final Place place) {
		this.tour = tour;
		this.place = place;
	}

	/**
	 * One line for the selection log: tour id, place id, state and begin time.
	 */
	@Override
	public String toString() {
		return "Tour " + tour.getID() + " Place " + place.ID + " State " + place.getState() + " Begin " + place.getBegin();
	}
}
