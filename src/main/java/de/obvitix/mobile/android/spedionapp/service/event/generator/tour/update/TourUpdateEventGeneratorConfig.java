/*
 * Adds nothing to the shared place settings and builds the tour update generator with the worker's
 * context.
 */
package de.obvitix.mobile.android.spedionapp.service.event.generator.tour.update;

import de.obvitix.mobile.android.spedionapp.service.event.EventEngineServiceWorker;
import de.obvitix.mobile.android.spedionapp.service.event.generator.IEventGenerator;
import de.obvitix.mobile.android.spedionapp.service.event.generator.tour.AbstractPlaceTimerBasedEventGeneratorConfig;

import org.simpleframework.xml.Root;

/**
 * Active for a place while it has unseen updates from the server.
 */
@Root(name = "TourUpdateEventGeneratorConfig", strict = false)
public class TourUpdateEventGeneratorConfig extends AbstractPlaceTimerBasedEventGeneratorConfig {

	@Override
	public IEventGenerator create(EventEngineServiceWorker worker) {
		return new TourUpdateEventGenerator(this, worker.getContext());
	}
}
