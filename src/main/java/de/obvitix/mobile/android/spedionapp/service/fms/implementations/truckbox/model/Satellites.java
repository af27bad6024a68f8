/*
 * Gson model with one nullable integer read from the "nosv" key; it stays null when the key is
 * absent.
 */
package de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Satellites {
    @Expose
    @SerializedName("nosv")
    public Integer nosv;
}
