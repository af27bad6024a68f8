package de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.model;

import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Air supply pressure (AIR1): service brake air pressure of circuit 1 and 2 in kPa.
 */
public class AirSupplyPressure {
    @Expose
    @SerializedName("press")
    public List<Integer> press = null;
}
