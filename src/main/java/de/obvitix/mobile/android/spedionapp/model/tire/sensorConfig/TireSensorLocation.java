package de.obvitix.mobile.android.spedionapp.model.tire.sensorConfig;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * Where the tire sensor with sensorID sits: axle, position on the axle (counted outwards from the
 * middle without 0) and vehicle category (1 = pulling unit, 2 = trailer).
 */
@Root(name = "TireSensorLocation", strict = false)
public class TireSensorLocation {

    @Attribute(name = "sensorID", required = false)
    public String sensorID;

    @Attribute(name = "axle")
    public int axle;

    @Attribute(name = "tire", required = false)
    public Integer tire;

    @Attribute(name = "vehicleCategory", required = false)
    public Integer vehicleCategory;

    @Attribute(name = "vehicleId", required = false)
    public Integer vehicleId;

    public void setVehicleId(Integer vehicleId) {
        this.vehicleId = vehicleId;
    }
}
