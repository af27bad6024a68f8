package de.obvitix.mobile.android.spedionapp.model.geofence;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.ElementListUnion;
import org.simpleframework.xml.Root;

/**
 * All geofences of the customer and the groups that bundle them by name.
 */
@Root(name = "GeofenceDefintion", strict = false)
public class GeofenceDefintion {

	@ElementListUnion({
			@ElementList(entry = "PolygonGeofence", type = PolygonGeofence.class, inline = true, required = false),
			@ElementList(entry = "CircleGeofence", type = CircleGeofence.class, inline = true, required = false) })
	public List<AbstractGeofence> geofences = new ArrayList<AbstractGeofence>();

	@Element(name = "GeofenceGroupList", required = false)
	public GeofenceGroupList geofenceGroupList;

	/**
	 * The first geofence with that name, or null.
	 */
	public IGeofence getGeofenceByName(String name) {
		if (geofences != null) {
			for (IGeofence geofence : geofences) {
				if (geofence.getName().equals(name)) {
					return geofence;
				}
			}
		}
		return null;
	}

	/**
	 * The geofences named in the given groups, each once; null when there are no groups at all.
	 * Names without a geofence are skipped.
	 */
	public List<IGeofence> getGeofenceByGroupNames(List<String> groupNames) {
		if (geofenceGroupList == null || groupNames == null) {
			return null;
		}
		List<IGeofence> result = new ArrayList<IGeofence>();
		for (String groupName : groupNames) {
			GeofenceGroup group = geofenceGroupList.getGroupByName(groupName);
			if (group == null || group.getGeofenceNames() == null) {
				continue;
			}
			for (String geofenceName : group.getGeofenceNames()) {
				IGeofence geofence = getGeofenceByName(geofenceName);
				if (geofence != null && !result.contains(geofence)) {
					result.add(geofence);
				}
			}
		}
		return result;
	}
}
