package de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.model.fileDownload;

import de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.bluetooth.TruckBoxDataType;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The app has the file: its size in bytes and its MD5 hash, so the box can check what it fetched.
 */
public class TruckBoxFileDownloadReadyMessage extends AbstractTruckBoxFileDownloadMessage {
    @Expose
    @SerializedName("size")
    public long size;

    @Expose
    @SerializedName("hash")
    public String hash;

    public TruckBoxFileDownloadReadyMessage() {
        this.datatype = TruckBoxDataType.FILE_DOWNLOAD_READY;
    }
}
