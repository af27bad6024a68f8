package de.obvitix.mobile.android.spedionapp.service.fms.data;

import java.io.Serializable;
import java.util.Date;

/**
 * The few FMS values the dashboard and the browser need (speed, odometer, age), sent to them
 * instead of the whole FmsData.
 */
public class SimpleFmsData implements Serializable {

    private static final long serialVersionUID = 2417905264613871025L;

    private final double vehicleSpeed;
    private final double totalDistance;
    private final Date timeParsing;
    private final boolean connected;

    public SimpleFmsData(FmsData fmsData) {
        this.vehicleSpeed = fmsData.getVehicleSpeed();
        this.totalDistance = fmsData.getTotalDistance();
        this.timeParsing = fmsData.Time_Parsing;
        // Taken when the copy is made, because the freshness check depends on the time of the call.
        this.connected = fmsData.isConnected();
    }

    public double getVehicleSpeed() {
        return vehicleSpeed;
    }

    public double getTotalDistance() {
        return totalDistance;
    }

    public Date getTimeParsing() {
        return timeParsing;
    }

    public boolean isConnected() {
        return connected;
    }
}
