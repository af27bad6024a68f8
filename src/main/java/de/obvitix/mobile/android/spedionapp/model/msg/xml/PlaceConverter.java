package de.obvitix.mobile.android.spedionapp.model.msg.xml;

import de.obvitix.mobile.android.spedionapp.model.msg.tour.Place;

/**
 * Keeps the attributes without a field of places (PLACE) (see AbstractAnyAttributesConverter).
 */
public class PlaceConverter extends AbstractAnyAttributesConverter<Place> {

	public PlaceConverter() {
		super(Place.class);
	}
}
