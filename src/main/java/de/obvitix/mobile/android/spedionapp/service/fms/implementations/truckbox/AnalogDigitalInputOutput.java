/*
 * Gson-mapped record of the box's supply and battery voltages with a timestamp; boxed Doubles let
 * missing JSON values stay null.
 */
package de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox;

import java.util.Date;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AnalogDigitalInputOutput {
    @SerializedName("power_supply_voltage")
    @Expose
    public Double power_supply_voltage;
    @SerializedName("battery_voltage")
    @Expose
    public Double battery_voltage;

    @SerializedName("timestamp")
    @Expose
    public Date timestamp;
}
