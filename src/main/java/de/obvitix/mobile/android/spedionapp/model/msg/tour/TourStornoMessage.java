package de.obvitix.mobile.android.spedionapp.model.msg.tour;

import de.obvitix.mobile.android.spedionapp.model.msg.definition.AbstractMessage;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Cancels a tour or some of its places and orders: the tour holds the cancelled entries.
 */
@Root(name = "TOUR_STORNO", strict = false)
public class TourStornoMessage extends AbstractMessage {

	private static final long serialVersionUID = 6312954472105339381L;

	@Element(name = "TOUR", required = false)
	public TourMessage tour;
}
