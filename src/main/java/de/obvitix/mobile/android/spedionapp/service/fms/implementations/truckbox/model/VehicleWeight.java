/*
 * Gson model with a list of doubles from the "weight" key, null when the key is missing.
 */
package de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.model;

import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class VehicleWeight {
    @Expose
    @SerializedName("weight")
    public List<Double> weight = null;
}
