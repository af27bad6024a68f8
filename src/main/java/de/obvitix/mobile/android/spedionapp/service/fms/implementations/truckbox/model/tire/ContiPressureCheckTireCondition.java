package de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.model.tire;

import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Conti Pressure Check tire condition: per tire the location code (upper nibble axle, lower
 * nibble position), pressure in kPa, temperature in degrees Celsius, leak rate in Pa/s and the
 * state list (sensor enable status, tire status, electrical fault, ..., pressure threshold).
 */
public class ContiPressureCheckTireCondition {
    @Expose
    @SerializedName("loc")
    public List<Integer> loc = null;

    @Expose
    @SerializedName("press")
    public List<Double> press = null;

    @Expose
    @SerializedName("temp")
    public List<Double> temp = null;

    @Expose
    @SerializedName("leakRate")
    public List<Double> leakRate = null;

    @Expose
    @SerializedName("states")
    public List<List<Integer>> states = null;
}
