package de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.model;

import java.util.Date;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * D8 section of the TruckBox data: the values the tachograph sends on its D8 interface, and when
 * the box received them.
 */
public class D8Data {
    @Expose
    @SerializedName("timestamp")
    public Date timestamp;

    @Expose
    @SerializedName("di")
    public DriverIdentification driverIdentification;

    @Expose
    @SerializedName("tco1")
    public TachographData tachographData;

    @Expose
    @SerializedName("td")
    public TimeData timeData;

    @Expose
    @SerializedName("eec1")
    public EngineSpeed engineSpeed;

    @Expose
    @SerializedName("vdhr")
    public VehicleDistanceHighResolution vehicleDistanceHighResolution;

    @Expose
    @SerializedName("vin")
    public VehicleIdentificationNumber vehicleIdentificationNumber;

    @Expose
    @SerializedName("vrn")
    public VehicleRegistrationNumber vehicleRegistrationNumber;
}
