package de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.model;

import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Cruise control/vehicle speed (CCVS) of the FMS interface: the wheel based speed in km/h and
 * the switch states (1 clutch, 2 brake, 3 cruise control, 4 PTO), each 1 when set.
 */
public class CruiseControlAndVehicleSpeedData {
    @Expose
    @SerializedName("wheelSpeed")
    public Double wheelSpeed;

    @Expose
    @SerializedName("stats")
    public List<Integer> stats = null;

    /**
     * A missing list, a short list or a null entry gives false; any value of 1 or more counts as
     * set.
     */
    public boolean getStatus(int key) {
        return (stats != null && stats.size() > key) && (stats.get(key) != null && stats.get(key) >= 1);
    }
}
