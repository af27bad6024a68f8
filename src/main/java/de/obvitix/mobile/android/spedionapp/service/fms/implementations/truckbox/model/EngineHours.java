package de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Engine hours (HOURS): total hours of operation.
 */
public class EngineHours {
    @Expose
    @SerializedName("engTotalHrs")
    public Double engTotalHrs;
}
