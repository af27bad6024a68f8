package de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.model;

import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Driver identification (DI): the card numbers of driver 1 and 2, in that order.
 */
public class DriverIdentification {
    @Expose
    @SerializedName("nr")
    public List<String> nr = null;
}
