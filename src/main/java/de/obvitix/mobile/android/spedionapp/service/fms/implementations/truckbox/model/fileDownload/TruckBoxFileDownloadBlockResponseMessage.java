package de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.model.fileDownload;

import de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.bluetooth.TruckBoxDataType;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One block of the file; data is written as Base64 by the TruckBox Gson.
 */
public class TruckBoxFileDownloadBlockResponseMessage extends AbstractTruckBoxFileDownloadMessage {
    @Expose
    @SerializedName("blockId")
    public int blockId;

    @Expose
    @SerializedName("data")
    public byte[] data;

    public TruckBoxFileDownloadBlockResponseMessage() {
        this.datatype = TruckBoxDataType.FILE_DOWNLOAD_BLOCK_RESPONSE;
    }
}
