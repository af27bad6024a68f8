/*
 * Gson model holding one nullable string from the "vin" key.
 */
package de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class VehicleIdentificationNumber {
    @Expose
    @SerializedName("vin")
    public String vin;
}
