/*
 * Gson model wrapping one nullable double from the "kmh" key; it stays null when the key is
 * absent.
 */
package de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Speed {
    @Expose
    @SerializedName("kmh")
    public Double kmh;
}
