/*
 * Gson model with one nullable integer from the "servDist" key; a missing key leaves it null.
 */
package de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ServiceInformation {
    @Expose
    @SerializedName("servDist")
    public Integer servDist;
}
