package de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Electric vehicle supply equipment DC status (EVSE1DCS1): the DC charging state.
 */
public class ElectricalVehicleSupplyEquipment1DCStatus1 {
    @Expose
    @SerializedName("dcChargingState")
    public Integer dcChargingState;
}
