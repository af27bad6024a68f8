package de.obvitix.mobile.android.spedionapp.service.event.generator.tour.time;

import de.obvitix.mobile.android.spedionapp.service.event.EventEngineServiceWorker;
import de.obvitix.mobile.android.spedionapp.service.event.generator.IEventGenerator;
import de.obvitix.mobile.android.spedionapp.service.event.generator.tour.AbstractPlaceTimerBasedEventGeneratorConfig;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * Late arrival warning for places: the check windows used with a navigation ETA and those used
 * with the air distance, and which time of the place is the planned arrival.
 */
@Root(name = "PlaceArrivalTimeEventGeneratorConfig", strict = false)
public class PlaceArrivalTimeEventGeneratorConfig extends AbstractPlaceTimerBasedEventGeneratorConfig {

	/**
	 * The time of the place taken as planned arrival; Mid is halfway between begin and end.
	 */
	public enum PlaceTimeMark {
		Begin,
		Mid,
		End
	}

	@Attribute(required = false)
	private PlaceTimeMark timeMark = PlaceTimeMark.Begin;

	/**
	 * Without a GPS fix no place is checked.
	 */
	@Attribute(required = false)
	private boolean gpsFixRequired = false;

	@ElementList(name = "ETABased", entry = "PlaceArrivalTimeCheckWindow", required = false)
	private List<PlaceArrivalTimeCheckWindow> etaBased = new ArrayList<PlaceArrivalTimeCheckWindow>();

	@ElementList(name = "AirDistanceBased", entry = "PlaceArrivalTimeCheckWindow", required = false)
	private List<PlaceArrivalTimeCheckWindow> airDistanceBased = new ArrayList<PlaceArrivalTimeCheckWindow>();

	@Override
	public IEventGenerator create(EventEngineServiceWorker worker) {
		return new PlaceArrivalTimeEventGenerator(this, worker.getDataProcessingServiceInterface(), worker.getContext());
	}

	public List<PlaceArrivalTimeCheckWindow> getAirDistanceBased() {
		return airDistanceBased;
	}

	public List<PlaceArrivalTimeCheckWindow> getETABased() {
		return etaBased;
	}

	public PlaceTimeMark getTimeMark() {
		return timeMark;
	}

	public boolean IsAirDistanceBasedCheckNeeded() {
		return !airDistanceBased.isEmpty();
	}

	public boolean IsETABasedCheckNeeded() {
		return !etaBased.isEmpty();
	}

	public boolean isGPSFixRequired() {
		return gpsFixRequired;
	}
}
