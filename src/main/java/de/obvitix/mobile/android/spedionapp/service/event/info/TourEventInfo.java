package de.obvitix.mobile.android.spedionapp.service.event.info;

import de.obvitix.mobile.android.spedionapp.model.msg.tour.Place;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.TourMessage;

/**
 * Eventinformation eines Tour-Events: the tour and, for place events, the place it is about.
 * Like every event info it is identified by its id alone.
 */
public class TourEventInfo extends DefaultEventInfo {

	private TourMessage tour;

	/**
	 * Null for an event about the whole tour.
	 */
	private Place place;

	public TourEventInfo(String id, int timeout) {
		super(id, timeout);
	}

	public Place getPlace() {
		return place;
	}

	public TourMessage getTour() {
		return tour;
	}

	public void setPlace(Place place) {
		this.place = place;
	}

	public void setTour(TourMessage tour) {
		this.tour = tour;
	}
}
