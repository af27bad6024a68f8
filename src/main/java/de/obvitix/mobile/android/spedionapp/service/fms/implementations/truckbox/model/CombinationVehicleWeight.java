package de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Combination vehicle weight (CVW): gross combination vehicle weight in kg.
 */
public class CombinationVehicleWeight {
    @Expose
    @SerializedName("vehWeight")
    public Integer vehWeight;
}
