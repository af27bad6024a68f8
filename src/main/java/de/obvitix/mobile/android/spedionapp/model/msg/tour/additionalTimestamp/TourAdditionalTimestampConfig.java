package de.obvitix.mobile.android.spedionapp.model.msg.tour.additionalTimestamp;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * States in which orders and places store the time they were reached as an extra attribute,
 * read from the preference TOUR_ADDITIONAL_TIMESTAMP_CONFIG.
 */
@Root(name = "TourAdditionalTimestampConfig", strict = false)
public class TourAdditionalTimestampConfig {

	@Element(name = "OrderStatesWhereTimestampIsRequired", required = false)
	public TourAdditionalTimestampStateList orderStatesWhereTimestampIsRequired;

	@Element(name = "PlaceStatesWhereTimestampIsRequired", required = false)
	public TourAdditionalTimestampStateList placeStatesWhereTimestampIsRequired;
}
