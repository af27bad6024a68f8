package de.obvitix.mobile.android.spedionapp.model.msg.tour;

import de.obvitix.mobile.android.spedionapp.model.msg.definition.AbstractMessage;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Carries changes of an existing tour: the tour holds only the changed places and orders.
 */
@Root(name = "TOUR_MODIFY", strict = false)
public class TourModifyMessage extends AbstractMessage {

	private static final long serialVersionUID = -1524476322108843573L;

	@Element(name = "TOUR", required = false)
	public TourMessage tour;
}
