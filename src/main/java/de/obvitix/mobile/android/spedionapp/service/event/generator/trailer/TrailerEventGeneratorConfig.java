/*
 * Holds two flags and maps the current vehicle management data to one of them, deciding whether
 * the trailer event is active.
 */
package de.obvitix.mobile.android.spedionapp.service.event.generator.trailer;

import de.obvitix.mobile.android.spedionapp.model.data.VehicleManagementData;
import de.obvitix.mobile.android.spedionapp.service.event.EventEngineServiceWorker;
import de.obvitix.mobile.android.spedionapp.service.event.generator.AbstractTimerBasedEventGeneratorConfig;
import de.obvitix.mobile.android.spedionapp.service.event.generator.IEventGenerator;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * Whether the event is active while a trailer is attached, while none is, or both.
 */
@Root(name = "TrailerEventGeneratorConfig", strict = false)
public class TrailerEventGeneratorConfig extends AbstractTimerBasedEventGeneratorConfig {

	/**
	 * Both flags default to false, so without either attribute the check always returns false.
	 */
	@Attribute(required = false)
	private boolean eventOnTrailerAttached = false;

	@Attribute(required = false)
	private boolean eventOnNoTrailerAttached = false;

	@Override
	public IEventGenerator create(EventEngineServiceWorker worker) {
		return new TrailerEventGenerator(this);
	}

	/**
	 * Without stored vehicle management data no trailer is attached.
	 */
	public boolean isActiveOnCurrentVehicleManagementData(VehicleManagementData vehicleManagementData) {
		// A null data object, a null trailer list and an empty trailer list all count as no
		// trailer attached.
		boolean trailerAttached = vehicleManagementData != null && vehicleManagementData.getTrailers() != null
				&& !vehicleManagementData.getTrailers().isEmpty();
		// For example, one trailer with eventOnTrailerAttached true gives true. With both flags
		// set, the result is true in every case.
		return trailerAttached ? eventOnTrailerAttached : eventOnNoTrailerAttached;
	}
}
