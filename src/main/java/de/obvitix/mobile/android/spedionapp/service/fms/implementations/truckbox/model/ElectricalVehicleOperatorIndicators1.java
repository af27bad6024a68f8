package de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Electric vehicle operator indicators (EVOI1): estimated remaining distance in km.
 */
public class ElectricalVehicleOperatorIndicators1 {
    @Expose
    @SerializedName("estimatedRemainingDistance")
    public Double estimatedRemainingDistance;
}
