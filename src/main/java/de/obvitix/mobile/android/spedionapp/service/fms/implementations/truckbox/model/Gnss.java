package de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.model;

import java.util.Date;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * GNSS section of the TruckBox data: position, speed, satellites and the time of the fix.
 */
public class Gnss {
    @Expose
    @SerializedName("timestamp")
    public Date timestamp;

    @Expose
    @SerializedName("pos")
    public Position pos;

    @Expose
    @SerializedName("speed")
    public Speed speed;

    @Expose
    @SerializedName("sat")
    public Satellites satellites;
}
