package de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Result of one part of the TruckBox hardware test: running while it runs, then success.
 */
public class HardwareTestEntry {
    @Expose
    @SerializedName("running")
    public Boolean running;

    @Expose
    @SerializedName("success")
    public Boolean success;
}
