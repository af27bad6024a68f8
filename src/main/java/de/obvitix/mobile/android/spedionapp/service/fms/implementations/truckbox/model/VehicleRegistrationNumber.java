/*
 * Gson model of three values: the "nr" and "rms" strings and the integer "cp", each null when its
 * key is absent.
 */
package de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class VehicleRegistrationNumber {
    @Expose
    @SerializedName("nr")
    public String nr;
    @Expose
    @SerializedName("rms")
    public String rms;
    @Expose
    @SerializedName("cp")
    public Integer cp;
}
