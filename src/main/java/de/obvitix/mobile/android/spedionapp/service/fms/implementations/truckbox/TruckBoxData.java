/*
 * Gson model of one box data message. Each JSON section (status, analog/digital IO, FMS, D8, GNSS,
 * hardware test, tires, trailer ID) lands in its own public field, and the has...Data methods tell
 * callers which sections can be read. Most of these checks read a per-section status byte array
 * from stat.valid and require the flags to sum above zero. The hardware test and trailer ID checks
 * only test their field for null.
 */
package de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox;

import de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.model.D8Data;
import de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.model.Fms;
import de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.model.Gnss;
import de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.model.HardwareTest;
import de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.model.TrailerId;
import de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.model.TruckBoxState;
import de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.model.Valid;
import de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.model.tire.TireInfoTruckbox;
import de.obvitix.mobile.android.spedionapp.util.math.DecodeBitHelper;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TruckBoxData {
    /**
     * stat.valid carries the per-section status bytes that gate most of the has...Data checks
     * below.
     */
    @SerializedName("stat")
    @Expose
    public TruckBoxState stat;

    @SerializedName("adio")
    @Expose
    public AnalogDigitalInputOutput analogDigitalInputOutput;

    @SerializedName("fms")
    @Expose
    public Fms fms;

    @SerializedName("d8")
    @Expose
    public D8Data d8Data;

    @SerializedName("gnss")
    @Expose
    public Gnss gnss;

    @SerializedName("hwtest")
    @Expose
    public HardwareTest hardwareTestData;

    @SerializedName("tires")
    @Expose
    public TireInfoTruckbox tireInfo;

    @SerializedName("trailerId")
    @Expose
    public TrailerId trailerId;

    /**
     * Adds the DecodeBitHelper.unsigned value of every status byte and reports whether the total
     * is above zero. A null array sums to 0 and so counts as no valid data, as does an empty one.
     */
    private boolean hasValidDataFlags(byte[] tireStatus) {
        int sumOfValidData = 0;
        if (tireStatus != null) {
            for (byte status : tireStatus) {
                sumOfValidData += DecodeBitHelper.unsigned(status);
            }
        }

        return sumOfValidData > 0;
    }

    public boolean hasAnalogDigitalInputOutputData() {
        // Short-circuit order matters: stat and stat.valid are null-checked before getAdioStatus
        // is called, and the section itself must also have been parsed.
        return (stat != null) && (stat.valid != null) && hasValidDataFlags(stat.valid.getAdioStatus()) && (analogDigitalInputOutput != null);
    }

    /**
     * Depends only on the D8 status flags; unlike the adio, GNSS and tire checks, it does not test
     * d8Data for null.
     */
    public boolean hasD8Data() {
        return (stat != null) && (stat.valid != null) && hasValidDataFlags(stat.valid.getD8Status());
    }

    /**
     * Same rule as hasD8Data: the FMS flags alone decide, and fms itself is not null-checked.
     */
    public boolean hasFmsData() {
        return (stat != null) && (stat.valid != null) && hasValidDataFlags(stat.valid.getFmsStatus());
    }

    public boolean hasGNSSData() {
        return (stat != null) && (stat.valid != null) && hasValidDataFlags(stat.valid.getGNSSStatus()) && (gnss != null);
    }

    /**
     * No status flag gates the hardware test or trailer ID sections; a non-null field is enough.
     */
    public boolean hasHardwareTestData() {
        return hardwareTestData != null;
    }

    public boolean hasTireData() {
        return (stat != null) && (stat.valid != null) && hasValidDataFlags(stat.valid.getTireStatus()) && (tireInfo != null);
    }

    public boolean hasTrailerIdData() {
        return trailerId != null;
    }
}
