package de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.model.tire;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Tire section of the TruckBox data: the Conti Pressure Check messages it read from the CAN bus.
 * All lists are indexed by the same tire index. timestamp is yyyy-MM-dd'T'HH:mm:ss in UTC.
 */
public class TireInfoTruckbox {
    @Expose
    @SerializedName("timestamp")
    public String timestamp;

    @Expose
    @SerializedName("tc")
    public ContiPressureCheckTireCondition tc;

    @Expose
    @SerializedName("tc2")
    public ContiPressureCheckTireCondition2 tc2;

    @Expose
    @SerializedName("cpcGpc")
    public ContiPressureCheckGraphicalPositionConfiguration cpcGpc;
}
