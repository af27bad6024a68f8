/*
 * Adds nothing to the shared place settings and builds the ETA generator with the worker's context
 * and navigation info publisher.
 */
package de.obvitix.mobile.android.spedionapp.service.event.generator.tour.eta;

import de.obvitix.mobile.android.spedionapp.service.event.EventEngineServiceWorker;
import de.obvitix.mobile.android.spedionapp.service.event.generator.IEventGenerator;
import de.obvitix.mobile.android.spedionapp.service.event.generator.tour.AbstractPlaceTimerBasedEventGeneratorConfig;

import org.simpleframework.xml.Root;

/**
 * Active for a place while the navigation reports an ETA for it.
 */
@Root(name = "PlaceEtaEventGeneratorConfig", strict = false)
public class PlaceEtaEventGeneratorConfig extends AbstractPlaceTimerBasedEventGeneratorConfig {

	@Override
	public IEventGenerator create(EventEngineServiceWorker worker) {
		// The navigation info publisher is the source of the ETA reports that decide activity.
		return new PlaceEtaEventGenerator(this, worker.getContext(), worker.getNavigationInfoPublisher());
	}
}
