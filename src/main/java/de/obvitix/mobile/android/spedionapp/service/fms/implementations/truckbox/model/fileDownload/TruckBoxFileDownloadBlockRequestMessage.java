package de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.model.fileDownload;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The box asks for block blockId (counted from 0) of the downloaded file.
 */
public class TruckBoxFileDownloadBlockRequestMessage extends AbstractTruckBoxFileDownloadIncomingMessage {
    @Expose
    @SerializedName("blockId")
    public int blockId;

    @Override
    public void visit(ITruckBoxFileDownloadMessageVistor visitor) {
        visitor.visit(this);
    }
}
