package de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Ambient conditions (AMB): air temperature in degrees Celsius.
 */
public class AmbientConditions {
    @Expose
    @SerializedName("temp")
    public Double temp;
}
