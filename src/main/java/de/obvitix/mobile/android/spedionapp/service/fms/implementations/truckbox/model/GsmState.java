package de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.model;

import android.content.ContextWrapper;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Mobile network state of the box ("gsm" in the status). Fields stay null when the box omits them.
 */
public class GsmState {
    @Expose
    @SerializedName("op")
    public String operator;

    @Expose
    @SerializedName("tech")
    public String technology;

    @Expose
    @SerializedName("rssi")
    public Integer rssi;

    /**
     * One line for the info screen, e.g. "Telekom (LTE) -71 dBm"; missing parts are left out.
     */
    public String getGmsInfo(ContextWrapper context) {
        StringBuilder info = new StringBuilder(operator != null ? operator : "-");
        if (technology != null) {
            info.append(" (").append(technology).append(")");
        }
        if (rssi != null) {
            info.append(" ").append(rssi).append(" dBm");
        }
        return info.toString();
    }
}
