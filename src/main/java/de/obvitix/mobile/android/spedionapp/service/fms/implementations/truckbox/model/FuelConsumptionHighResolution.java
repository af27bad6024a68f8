package de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * High resolution fuel consumption: total fuel used in litres, in steps of 0.001 l.
 */
public class FuelConsumptionHighResolution {
    @Expose
    @SerializedName("fuelUsed")
    public Double fuelUsed;
}
