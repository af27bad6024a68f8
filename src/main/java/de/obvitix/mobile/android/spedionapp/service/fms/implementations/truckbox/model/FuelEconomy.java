package de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Fuel economy (LFE): fuel rate in l/h and instantaneous fuel economy in km/l.
 */
public class FuelEconomy {
    @Expose
    @SerializedName("rate")
    public Double rate;

    @Expose
    @SerializedName("eco")
    public Double eco;
}
