package de.obvitix.mobile.android.spedionapp.model.msg.xml;

import de.obvitix.mobile.android.spedionapp.model.msg.tour.TourMessage;

/**
 * Keeps the attributes without a field of tours (TOUR) (see AbstractAnyAttributesConverter).
 */
public class TourConverter extends AbstractAnyAttributesConverter<TourMessage> {

	public TourConverter() {
		super(TourMessage.class);
	}
}
