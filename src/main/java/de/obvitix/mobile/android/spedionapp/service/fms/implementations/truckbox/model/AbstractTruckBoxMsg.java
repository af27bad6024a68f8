package de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.model;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A message exchanged with the TruckBox; datatype (a TruckBoxDataType) tells the receiver how to
 * read it.
 */
public abstract class AbstractTruckBoxMsg {
    @Expose
    @SerializedName("datatype")
    public String datatype;

    /**
     * Written with the given Gson, normally TruckBoxGsonBuilder.create().
     */
    public String toJson(Gson gson) {
        return gson.toJson(this);
    }
}
