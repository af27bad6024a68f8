package de.obvitix.mobile.android.spedionapp.model.geofence;

import de.obvitix.mobile.android.spedionapp.util.collection.CollectionHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * Container for geofence groups, kept by group name.
 */
@Root(name = "GeofenceGroupList", strict = false)
public class GeofenceGroupList {
    /**
     * Keyed by group name. Groups sharing a name collapse to the last one read, and the XML order
     * is not kept.
     */
    private HashMap<String, GeofenceGroup> geofenceGroups;

    @ElementList(entry = "GeofenceGroup", inline = true, required = false)
    public ArrayList<GeofenceGroup> getGeofenceGroups() {
        // Builds a fresh list on each call, in HashMap order rather than read order. It is null
        // when nothing was set.
        return geofenceGroups != null ? new ArrayList<>(geofenceGroups.values()) : null;
    }

    public GeofenceGroup getGroupByName(String groupName) {
        return geofenceGroups != null && geofenceGroups.containsKey(groupName) ? geofenceGroups.get(groupName) : null;
    }

    @ElementList(entry = "GeofenceGroup", inline = true, required = false)
    public void setGeofenceGroups(ArrayList<GeofenceGroup> groups) {
        if(groups != null) {
            this.geofenceGroups = new HashMap<>();

            for(GeofenceGroup geofenceGroup : groups) {
                this.geofenceGroups.put(geofenceGroup.getName(), geofenceGroup);
            }
        } else {
            this.geofenceGroups = null;
        }
    }

    /**
     * Returns the first geofence group whose name is contained in <code>userGeofenceGroupNames</code>
     * and which contains the geofence <code>fenceName</code>, or null if no such group exists.
     *
     * @param userGeofenceGroupNames names of the geofence groups to consider.
     * @param fenceName the name of the geofence.
     * @return the found {@link GeofenceGroup} or null.
     */
    public GeofenceGroup findFirstMatchingGroup(List<String> userGeofenceGroupNames, String fenceName) {
        // "First" follows HashMap iteration order, not XML order. The lambda calls contains on
        // userGeofenceGroupNames for each group, so that list must be non-null whenever groups
        // exist.
        return CollectionHelper.firstOrDefault(getGeofenceGroups(), g ->
                userGeofenceGroupNames.contains(g.getName()) && g.getGeofenceNames() != null
                        && g.getGeofenceNames().contains(fenceName));
    }
}
