/*
 * Adds a distance limit and a calculation mode to the shared place settings, and builds the
 * distance generator with the worker's data processing interface and context.
 */
package de.obvitix.mobile.android.spedionapp.service.event.generator.tour.distance;

import de.obvitix.mobile.android.spedionapp.service.event.EventEngineServiceWorker;
import de.obvitix.mobile.android.spedionapp.service.event.generator.IEventGenerator;
import de.obvitix.mobile.android.spedionapp.service.event.generator.tour.AbstractPlaceTimerBasedEventGeneratorConfig;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * Active for a place while it is at most distance km away.
 */
@Root(name = "PlaceDistanceEventGeneratorConfig", strict = false)
public class PlaceDistanceEventGeneratorConfig extends AbstractPlaceTimerBasedEventGeneratorConfig {

	/**
	 * This attribute is required, unlike every inherited one, so parsing fails when it is missing.
	 */
	@Attribute
	private double distance;

	/**
	 * Selects whether the ETA distance, the air distance, or the ETA with air fallback is compared
	 * with distance.
	 */
	@Attribute(required = false)
	private PlaceDistanceCalcMode distanceCalcMode = PlaceDistanceCalcMode.All;

	@Override
	public IEventGenerator create(EventEngineServiceWorker worker) {
		return new PlaceDistanceEventGenerator(this, worker.getDataProcessingServiceInterface(), worker.getContext());
	}

	public double getDistance() {
		return distance;
	}

	public PlaceDistanceCalcMode getDistanceCalcMode() {
		return distanceCalcMode;
	}
}
