/*
 * Outgoing message carrying a Date. The constructor stamps the inherited datatype field with
 * TruckBoxDataType.TIME_UPDATE, so callers only supply the time.
 */
package de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.model;

import de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.bluetooth.TruckBoxDataType;

import java.util.Date;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TruckBoxTimeUpdateMessage extends AbstractTruckBoxMsg {
    @Expose
    @SerializedName("time")
    public Date time;

    public TruckBoxTimeUpdateMessage(Date time) {
        this.datatype = TruckBoxDataType.TIME_UPDATE;
        this.time = time;
    }
}
