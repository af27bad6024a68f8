/*
 * Holds the tire sensor locations of a vehicle as a list mapped to and from XML by the Simple XML
 * framework, where strict = false lets unknown elements pass while reading. A trailer's locations
 * are merged into the pulling unit's list by marking them category 2 and shifting their axles past
 * the pulling unit's highest axle, and removeAllTrailerSensors takes category 2 entries out again.
 * The axle helpers give the numbers that merge needs, lookups find a location by sensor ID, and
 * the whole list can be written back to an XML string.
 */
package de.obvitix.mobile.android.spedionapp.model.tire.sensorConfig;

import de.obvitix.mobile.android.spedionapp.service.tire.bluetooth.TireBluetoothServiceWorker;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.base.utils.serializer.SimpleXMLSerializer;

import java.util.ArrayList;
import java.util.Iterator;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "TireSensorConfig", strict = false)
public class TireSensorConfig {
    @ElementList(entry = "TireSensorLocation", inline = true, required = false)
    ArrayList<TireSensorLocation> sensorLocations = new ArrayList<>();

    /**
     * The trailer's entry objects are changed in place and added to this list, so they also stay
     * in the trailer's own list. Example: pulling unit axles 1 to 3 and trailer axles 1 and 2 give
     * an adjustment of 3, so the trailer axles become 4 and 5. Trailer axles 4 and 5 are above 3
     * and are kept as they are.
     */
    public void addTrailerSensorConfig(TireSensorConfig trailer) {
        // If trailer uses axle numbers within pulling unit range, then axle is increased
        // to not conflict with axle numbers of pulling unit
        int minAxleOfTrailer = trailer.getMinAxle();
        int maxAxleOfPullingUnit = getMaxAxleOfPullingUnit();
        // Stays 0 when the trailer starts above the pulling unit. With no pulling-unit entries the
        // maximum is 0, so a trailer starting at axle 1 is not shifted.
        int axleNumberAdjust = 0;
        if (minAxleOfTrailer <= maxAxleOfPullingUnit)
            axleNumberAdjust = maxAxleOfPullingUnit;
        for (TireSensorLocation entry : trailer.getSensorLocations()) {
            // 2 = trailer
            entry.vehicleCategory = 2;
            entry.axle += axleNumberAdjust;
            sensorLocations.add(entry);
        }
    }

    /**
     * Returns the first location whose ID matches, or null when none does. Entries without an ID
     * never match, and a null sensorId finds nothing.
     */
    public TireSensorLocation getLocationForSensor(String sensorId) {
        if (sensorLocations != null) {
            for (TireSensorLocation location : sensorLocations) {
                if (location.sensorID != null && location.sensorID.equals(sensorId)) {
                    return location;
                }
            }
        }
        return null;
    }

    public int getMaxAxle() {
        int maxAxle = 0;
        for (TireSensorLocation entry : sensorLocations) {
            maxAxle = Math.max(entry.axle, maxAxle);
        }
        return maxAxle;
    }

    /**
     * Only category 1 entries count, and the result is 0 when there are none; the vehicleCategory
     * of every entry must be non-null because intValue is called on it.
     */
    public int getMaxAxleOfPullingUnit() {
        int maxAxle = 0;
        for (TireSensorLocation entry : sensorLocations) {
            // 1 = pulling unit
            if (entry.vehicleCategory.intValue() == 1) {
                maxAxle = Math.max(entry.axle, maxAxle);
            }
        }
        return maxAxle;
    }

    public int getMinAxle() {
        int minAxle = Integer.MAX_VALUE;
        for (TireSensorLocation entry : sensorLocations) {
            minAxle = Math.min(entry.axle, minAxle);
        }
        // An empty list gives 0 rather than Integer.MAX_VALUE, so a merge of an empty trailer
        // still compares with a small number.
        return minAxle == Integer.MAX_VALUE ? 0 : minAxle;
    }

    public ArrayList<TireSensorLocation> getSensorLocations() {
        return sensorLocations;
    }

    public void removeAllTrailerSensors() {
        TireBluetoothServiceWorker.writeLog("Remove all trailer sensors");
        Iterator<TireSensorLocation> iterator = sensorLocations.iterator();
        while (iterator.hasNext()) {
            TireSensorLocation sensorLocation = iterator.next();
            // Uses the iterator's remove so that entries can be dropped while the list is walked.
            if (sensorLocation.vehicleCategory.intValue() == 2) {
                iterator.remove();
            }
        }
    }

    /**
     * On any serialization failure the exception is logged and an empty string is returned instead
     * of being thrown.
     */
    public String serializeToXmlStringWithErrorHandling() {
        try {
            return SimpleXMLSerializer.serializeToString(this);
        } catch (Exception e) {
            LogEx.e(e);
        }
        return "";
    }

    public void setVehicleId(Integer vehicleId) {
        for (TireSensorLocation entry : sensorLocations) {
            entry.setVehicleId(vehicleId);
        }
    }
}
