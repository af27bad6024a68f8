package de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.model.largeMessage;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A message that carries block blockId (counted from 0) of the uploaded text.
 */
public abstract class AbstractTruckBoxLargeMessageWithData extends AbstractTruckBoxLargeMessage {
    @Expose
    @SerializedName("blockId")
    public int blockId;

    @Expose
    @SerializedName("data")
    public String data;
}
