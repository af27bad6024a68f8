/*
 * Holds the latitude and longitude of a GNSS fix, in degrees, read by Gson into Gnss.pos.
 */
package de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * GNSS position in degrees.
 */
public class Position {
    /**
     * Null when the box leaves "lat" out.
     */
    @Expose
    @SerializedName("lat")
    public Double lat;

    @Expose
    @SerializedName("lon")
    public Double lon;
}
