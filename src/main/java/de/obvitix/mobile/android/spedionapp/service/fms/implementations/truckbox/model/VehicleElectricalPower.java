/*
 * Gson model with one nullable double from "remainingCharge", explicitly null until a value is
 * read.
 */
package de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class VehicleElectricalPower {
    @Expose
    @SerializedName("remainingCharge")
    public Double remainingCharge = null;
}
