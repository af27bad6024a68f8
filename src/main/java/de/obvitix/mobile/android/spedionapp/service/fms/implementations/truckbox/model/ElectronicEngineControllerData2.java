package de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Electronic engine controller 2 (EEC2): accelerator pedal position and engine load at the
 * current speed, both in percent.
 */
public class ElectronicEngineControllerData2 {
    @Expose
    @SerializedName("accPedalPos")
    public Double accPedalPos;

    @Expose
    @SerializedName("engLoad")
    public Integer engLoad;
}
