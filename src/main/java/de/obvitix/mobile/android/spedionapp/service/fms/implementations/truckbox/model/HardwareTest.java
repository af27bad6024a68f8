package de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.model;

import java.util.Date;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The TruckBox hardware test (started with the hwtest request): one entry per tested interface
 * and the time of the last test step.
 */
public class HardwareTest {
    @Expose
    @SerializedName("timestamp")
    public Date timestamp;

    @Expose
    @SerializedName("can")
    public HardwareTestEntry canLoopTest;

    @Expose
    @SerializedName("d8")
    public HardwareTestEntry d8Test;

    @Expose
    @SerializedName("rs232")
    public HardwareTestEntry rs232Test;

    @Expose
    @SerializedName("din3")
    public HardwareTestEntry din3Test;
}
