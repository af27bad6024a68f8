package de.obvitix.mobile.android.spedionapp.service.event.generator.tour.distance;

import de.obvitix.mobile.android.spedionapp.service.event.EventEngineServiceWorker;
import de.obvitix.mobile.android.spedionapp.service.event.generator.IEventGenerator;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * Active once a place that was reached (within distance) is left again, after a stay of at least
 * minTimeAtPlaceInMs. The event ends timeout ms after leaving, or when the stay has lasted
 * maxTimeAtPlaceInMs.
 */
@Root(name = "PlaceLeavingEventGeneratorConfig", strict = false)
public class PlaceLeavingEventGeneratorConfig extends PlaceDistanceEventGeneratorConfig {

	@Attribute(required = false)
	private long minTimeAtPlaceInMs = 0;

	@Attribute(required = false)
	private Long maxTimeAtPlaceInMs;

	/**
	 * Also checks reached places whose tour is no longer stored.
	 */
	@Attribute(required = false)
	private boolean checkAlreadyFinishedTours = false;

	@Override
	public IEventGenerator create(EventEngineServiceWorker worker) {
		return new PlaceLeavingEventGenerator(this, worker.getDataProcessingServiceInterface(), worker.getContext());
	}

	public Long getMaxTimeAtPlaceInMs() {
		return maxTimeAtPlaceInMs;
	}

	public long getMinTimeAtPlaceInMs() {
		return minTimeAtPlaceInMs;
	}

	public boolean shouldCheckAlreadyFinishedTours() {
		return checkAlreadyFinishedTours;
	}
}
