package de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Engine temperature (ET1): coolant temperature in degrees Celsius.
 */
public class EngineTemperature {
    @Expose
    @SerializedName("engTemp")
    public Integer engTemp;
}
