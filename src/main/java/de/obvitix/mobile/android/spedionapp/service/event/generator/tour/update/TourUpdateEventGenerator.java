/*
 * Raises a tour event for a place that TourUpdateUtility reports as updated, and finishes the
 * event otherwise. The basic event info is built before the decision so both outcomes refer to the
 * same place and tour. Only the update branch adds the fuller place and tour details and writes a
 * line to its own log file.
 */
package de.obvitix.mobile.android.spedionapp.service.event.generator.tour.update;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.model.msg.tour.Place;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.TourMessage;
import de.obvitix.mobile.android.spedionapp.service.event.generator.tour.AbstractTourBasedEventGenerator;
import de.obvitix.mobile.android.spedionapp.service.event.info.TourEventInfo;
import de.obvitix.mobile.android.spedionapp.ui.tour.TourUpdateUtility;

public class TourUpdateEventGenerator extends AbstractTourBasedEventGenerator<TourUpdateEventGeneratorConfig> {

	public TourUpdateEventGenerator(TourUpdateEventGeneratorConfig config, ContextWrapper context) {
		super(config, context);
	}

	@Override
	protected void checkPlace(Place place, TourMessage tourMessage) {
		TourUpdateUtility tourUpdateUtility = new TourUpdateUtility(place);
		TourEventInfo eventInfo = getSimpleTourEventInfo(place, tourMessage);
		// The update check is re-evaluated on each call, so a place that no longer shows updates
		// has its event finished on the next check.
		if (tourUpdateUtility.isUpdated()) {
			addPlaceAndTourInfoToEvent(place, tourMessage, eventInfo);
			onEvent(eventInfo);
			writeLog("Place " + place.ID + " - " + place.NAME + " - " + place.CITY + " - Tour=" + tourMessage.number + " has updates");
		} else {
			onEventFinished(eventInfo);
		}
	}

	@Override
	protected String getLogFileName() {
		return "TourUpdateEventGenerator.txt";
	}
}
