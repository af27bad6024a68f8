package de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Fuel consumption (LFC): total fuel used in litres.
 */
public class FuelConsumption {
    @Expose
    @SerializedName("totalFuelUsed")
    public Double totalFuelUsed;
}
