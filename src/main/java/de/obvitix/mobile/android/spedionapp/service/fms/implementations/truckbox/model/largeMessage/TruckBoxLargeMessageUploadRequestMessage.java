package de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.model.largeMessage;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Opens an upload session: the MD5 hash and size in characters of the whole text, plus its first
 * block (blockId 0).
 */
public class TruckBoxLargeMessageUploadRequestMessage extends AbstractTruckBoxLargeMessageWithData {
    @Expose
    @SerializedName("hash")
    public String hash;

    @Expose
    @SerializedName("size")
    public int size;

    @Override
    public void visit(ITruckBoxLargeMessageVisitor visitor) {
        visitor.visit(this);
    }
}
