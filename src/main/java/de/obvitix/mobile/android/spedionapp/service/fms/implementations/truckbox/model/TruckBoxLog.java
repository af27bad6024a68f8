package de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TruckBoxLog {
    @Expose
    @SerializedName("contents")
    public String content;
    @Expose
    @SerializedName("datatype")
    public String datatype;
}
