/*
 * Gson model holding one Date from the "utc" key, parsed by the Date adapter the Gson instance
 * has.
 */
package de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.model;

import java.util.Date;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Time {
    @Expose
    @SerializedName("utc")
    public Date utc;
}
