/*
 * Holds the XML-bound settings for watching geofence groups and builds the geofence generator,
 * which is given the worker's context and its shared GPS position cache.
 */
package de.obvitix.mobile.android.spedionapp.service.event.generator.geofence;

import de.obvitix.mobile.android.spedionapp.model.geofence.GeofenceTrigger;
import de.obvitix.mobile.android.spedionapp.service.event.EventEngineServiceWorker;
import de.obvitix.mobile.android.spedionapp.service.event.generator.AbstractEventGeneratorConfig;
import de.obvitix.mobile.android.spedionapp.service.event.generator.IEventGenerator;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * The geofence groups (of GEOFENCE_DEFINITION) to watch and when a geofence counts as active.
 */
@Root(name = "GeofenceEventGeneratorConfig", strict = false)
public class GeofenceEventGeneratorConfig extends AbstractEventGeneratorConfig {

	/**
	 * Defaults to an empty list when no GeofenceGroupName entries are given. The getter hands out
	 * this same mutable list.
	 */
	@ElementList(entry = "GeofenceGroupName", inline = true, required = false)
	private List<String> geofenceGroupNames = new ArrayList<String>();

	/**
	 * Inside unless the attribute names another GeofenceTrigger constant.
	 */
	@Attribute(required = false)
	private GeofenceTrigger geofenceTrigger = GeofenceTrigger.Inside;

	/**
	 * Positions with a larger accuracy value (in m) are ignored; absent, every position counts.
	 */
	@Attribute(required = false)
	private Float minGPSAccurency;

	@Override
	public IEventGenerator create(EventEngineServiceWorker worker) {
		// Positions come from the worker's GPS position cache rather than from a source of the
		// generator's own.
		return new GeofenceEventGenerator(this, worker.getContext(), worker.getGpsPositionCache());
	}

	public GeofenceTrigger getGeofenceTrigger() {
		return geofenceTrigger;
	}

	public List<String> getGoefenceGroupNames() {
		return geofenceGroupNames;
	}

	/**
	 * Null means no accuracy filter, so callers must null-check before unboxing this Float.
	 */
	public Float getMinGPSAccurency() {
		return minGPSAccurency;
	}
}
