package de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Electronic engine controller 1 (EEC1): engine speed in rpm and actual engine torque in percent.
 */
public class ElectronicEngineControllerData1 {
    @Expose
    @SerializedName("engSpeed")
    public Double engSpeed;

    @Expose
    @SerializedName("actEngTorque")
    public Integer actEngTorque;
}
