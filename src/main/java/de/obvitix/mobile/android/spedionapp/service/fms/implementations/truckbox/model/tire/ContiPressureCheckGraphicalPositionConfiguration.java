package de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.model.tire;

import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Conti Pressure Check graphical position configuration: per tire the graphical position (upper
 * nibble 0-7 towing vehicle, 8-15 trailer) and the id of its tire sensor (TTM).
 */
public class ContiPressureCheckGraphicalPositionConfiguration {
    @Expose
    @SerializedName("graphPos")
    public List<Integer> graphPos = null;

    @Expose
    @SerializedName("ttmId")
    public List<Long> ttmId = null;
}
