package de.obvitix.mobile.android.spedionapp.model.msg.tour;

import de.obvitix.mobile.android.spedionapp.model.msg.event.Action;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * An action sent for a tour, optionally for one of its places and orders.
 */
@Root(name = "tev", strict = false)
public class TourEventMessage extends Action {

	private static final long serialVersionUID = 2301942675110473921L;

	@Attribute(required = false)
	public Long tourID;

	@Attribute(required = false)
	public Integer placeID;

	@Attribute(required = false)
	public Integer orderID;
}
