package de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Dash display (DD): fuel level of tank 1 and 2 in percent.
 */
public class DashDisplayData {
    @Expose
    @SerializedName("fuelLevel")
    public Double fuelLevel;

    @Expose
    @SerializedName("fuelLevel2")
    public Double fuelLevel2;
}
