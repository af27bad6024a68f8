/*
 * Gson model of one entry in SystemState.errors. code and count are primitives, so absent keys
 * read as 0, not null, unlike the boxed fields elsewhere.
 */
package de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.model;

import java.util.Date;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TruckboxError {
    @Expose
    @SerializedName("code")
    public int code;
    @Expose
    @SerializedName("module")
    public String module;
    @Expose
    @SerializedName("count")
    public long count;
    @Expose
    @SerializedName("time")
    public Date time;
    @Expose
    @SerializedName("msg")
    public String msg;
}
