/*
 * Gson model for the "sys" object of TruckBoxState. All fields are boxed or reference types, so
 * absent keys stay null. When the Gson from TruckBoxGsonBuilder.create reads "time", it is parsed
 * as UTC in the yyyy-MM-dd'T'HH:mm:ss'Z' form.
 */
package de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.model;

import java.util.ArrayList;
import java.util.Date;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SystemState {
    @Expose
    @SerializedName("uptime")
    public Integer uptime;
    @Expose
    @SerializedName("time")
    public Date time;
    @Expose
    @SerializedName("event_mask")
    public String eventMask;
    @Expose
    @SerializedName("veh_stat")
    public String vehStat;
    @Expose
    @SerializedName("errors")
    public ArrayList<TruckboxError> errors;
    @Expose
    @SerializedName("sys_vers")
    public String sysVers;
    @Expose
    @SerializedName("rdl")
    public Integer rdl;
    /**
     * The JSON key contains a slash, which no Java field name can hold, so SerializedName maps it
     * onto serial.
     */
    @Expose
    @SerializedName("s/n")
    public String serial;
    @Expose
    @SerializedName("ignition_on")
    public Boolean ignitionOn;
}
