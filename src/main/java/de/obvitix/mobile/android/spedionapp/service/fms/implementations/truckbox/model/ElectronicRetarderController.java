package de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Electronic retarder controller (ERC1): retarder torque mode, actual retarder torque in percent
 * and the driver's retarder selection in percent.
 */
public class ElectronicRetarderController {
    @Expose
    @SerializedName("mode")
    public Integer mode;

    @Expose
    @SerializedName("torque")
    public Integer torque;

    @Expose
    @SerializedName("sel")
    public Double sel;
}
