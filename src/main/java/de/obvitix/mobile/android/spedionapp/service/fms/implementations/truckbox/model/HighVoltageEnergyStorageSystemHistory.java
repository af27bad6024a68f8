package de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * High voltage energy storage system history: total energy throughput in kWh.
 */
public class HighVoltageEnergyStorageSystemHistory {
    @Expose
    @SerializedName("totalEnergyThroughput")
    public Double totalEnergyThroughput;
}
