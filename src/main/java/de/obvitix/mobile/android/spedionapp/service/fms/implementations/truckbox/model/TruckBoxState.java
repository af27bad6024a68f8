/*
 * Gson model of the whole box state, grouping the "sys", "valid", "gsm" and "conn" sub-objects,
 * each of which may be null if its key is absent.
 */
package de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.model;

import android.content.ContextWrapper;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TruckBoxState {
    @Expose
    @SerializedName("sys")
    public SystemState systemState;

    @Expose
    @SerializedName("valid")
    public Valid valid;

    @Expose
    @SerializedName("gsm")
    public GsmState gsmState;

    @Expose
    @SerializedName("conn")
    public ConnectionState connectionState;

    /**
     * Delegates to the GSM sub-object when present. Otherwise it returns a fixed text instead of
     * throwing.
     */
    public String getGsmInfo(ContextWrapper context) {
        return gsmState != null ? gsmState.getGmsInfo(context) : "No state available";
    }


}
