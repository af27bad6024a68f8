/*
 * Gson model with one nullable string read from the "vehIdNr" key.
 */
package de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class VehicleIdentification {
    @Expose
    @SerializedName("vehIdNr")
    public String vehIdNr;
}
