/*
 * Gson model of an id string and its Date timestamp. With TruckBoxGsonBuilder's Gson, the
 * timestamp is read and written as UTC.
 */
package de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.model;

import java.util.Date;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TrailerId {
    @Expose
    @SerializedName("timestamp")
    public Date timestamp;
    @Expose
    @SerializedName("id")
    public String id;
}
