package de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Aftertreatment 1 diesel exhaust fluid tank 1 (AT1T1I): AdBlue level in percent.
 */
public class Aftertreatment1DieselExhaustFluidTank1Info {
    @Expose
    @SerializedName("level")
    public Double level;
}
