/*
 * Gson model with two nullable doubles read from the "tripDist" and "vehDist" keys.
 */
package de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class VehicleDistanceHighResolution {
    @Expose
    @SerializedName("tripDist")
    public Double tripDist;
    @Expose
    @SerializedName("vehDist")
    public Double vehDist;
}
