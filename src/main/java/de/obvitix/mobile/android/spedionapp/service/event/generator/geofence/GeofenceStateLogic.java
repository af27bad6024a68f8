/*
 * Decides for one geofence at a time whether its event is active, from the current inside flag and
 * the configured trigger. For edge triggers it remembers, per geofence name, whether the previous
 * fix was inside.
 */
package de.obvitix.mobile.android.spedionapp.service.event.generator.geofence;

import de.obvitix.mobile.android.spedionapp.model.geofence.GeofenceTrigger;

import java.util.HashMap;

public class GeofenceStateLogic {
    private final HashMap<String, Boolean> wasInsideMap = new HashMap<>();
    private final GeofenceTrigger trigger;

    public GeofenceStateLogic(GeofenceTrigger trigger) {
        this.trigger = trigger;
    }

    public GeofenceTrigger getTrigger() {
        return trigger;
    }

    /**
     * Inside and Outside follow the current fix. OnMovingInside is true only when the stored state
     * is outside and the fix is now inside, e.g. previous false and now true. OnMovingOutside is
     * the reverse. A name with no stored state, as on the first fix, gives false. Any other
     * trigger behaves like Inside.
     */
    public boolean isGeofenceEventActive(boolean insideMap, String geofenceName) {
        if (getTrigger() == GeofenceTrigger.Inside) {
            return insideMap;
        }
        if (getTrigger() == GeofenceTrigger.Outside) {
            return !insideMap;
        }
        if (getTrigger() == GeofenceTrigger.OnMovingInside) {
            return insideMap && wasInsideMap.containsKey(geofenceName) && !wasInsideMap.get(geofenceName);
        }
        if (getTrigger() == GeofenceTrigger.OnMovingOutside) {
            return !insideMap && wasInsideMap.containsKey(geofenceName) && wasInsideMap.get(geofenceName);
        }
        return insideMap;
    }

    public void setWasInsideMap(String geofenceName, boolean wasInsideMap) {
        this.wasInsideMap.put(geofenceName, wasInsideMap);
    }
}
