package de.obvitix.mobile.android.spedionapp.service.event.generator.tour.requestedvalues;

import de.obvitix.mobile.android.spedionapp.model.msg.tour.Place;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.TourMessage;

import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * Decides when the requested tour values are checked, and for which places. The state bounds are
 * inclusive; an absent bound or workflow does not restrict.
 */
@Root(strict = false)
public abstract class AbstractRequestedTourValueTrigger {

	@Attribute(required = false)
	public Integer startState;

	@Attribute(required = false)
	public Integer endState;

	@Attribute(required = false)
	public String onWorkflow;

	/**
	 * @param knownTour the tour as it was before the change, or null
	 */
	public abstract TriggerResult checkIfTriggerActive(TourMessage tour, TourMessage knownTour);

	@Override
	public String toString() {
		return getClass().getSimpleName() + "(" + startState + "-" + endState + ", " + onWorkflow + ")";
	}

	/**
	 * Whether the trigger fired, the places to check (null: check the tour as a whole) and the
	 * places whose events are to be finished.
	 */
	public static class TriggerResult {
		public final boolean triggered;
		public final List<Place> placesToCheck;
		public final List<Place> placesWithOtherState;

		public TriggerResult(boolean triggered, List<Place> placesToCheck, List<Place> placesWithOtherState) {
			this.triggered = triggered;
			this.placesToCheck = placesToCheck;
			this.placesWithOtherState = placesWithOtherState;
		}
	}
}
