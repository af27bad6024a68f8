package de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Engine speed in rpm as the tachograph reports it.
 */
public class EngineSpeed {
    @Expose
    @SerializedName("engSpeed")
    public Double engSpeed;
}
