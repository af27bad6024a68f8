/*
 * Adds a geofence lookup and a trigger to the shared place settings, and builds the place geofence
 * generator with the worker's context and GPS position cache.
 */
package de.obvitix.mobile.android.spedionapp.service.event.generator.tour.geofence;

import de.obvitix.mobile.android.spedionapp.model.geofence.GeofenceTrigger;
import de.obvitix.mobile.android.spedionapp.service.event.EventEngineServiceWorker;
import de.obvitix.mobile.android.spedionapp.service.event.generator.IEventGenerator;
import de.obvitix.mobile.android.spedionapp.service.event.generator.tour.AbstractPlaceTimerBasedEventGeneratorConfig;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * Checks each place against the geofence named by the place's value geofenceNameAttribute.
 */
@Root(name = "PlaceGeofenceEventGeneratorConfig", strict = false)
public class PlaceGeofenceEventGeneratorConfig extends AbstractPlaceTimerBasedEventGeneratorConfig {

	/**
	 * This attribute is required. It holds the name of a place value, not a geofence name; the
	 * geofence name is read from that value on each place.
	 */
	@Attribute
	private String geofenceNameAttribute;

	/**
	 * Inside unless the attribute names another GeofenceTrigger constant.
	 */
	@Attribute(required = false)
	private GeofenceTrigger geofenceTrigger = GeofenceTrigger.Inside;

	@Override
	public IEventGenerator create(EventEngineServiceWorker worker) {
		return new PlaceGeofenceEventGenerator(this, worker.getContext(), worker.getGpsPositionCache());
	}

	public String getGeofenceNameAttribute() {
		return geofenceNameAttribute;
	}

	public GeofenceTrigger getGeofenceTrigger() {
		return geofenceTrigger;
	}
}
