/*
 * Builds the app's reply when it cannot serve a file download request, typed FILE_DOWNLOAD_ERROR.
 */
package de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.model.fileDownload;

import de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.bluetooth.TruckBoxDataType;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The app could not serve the request of the given session.
 */
public class TruckBoxFileDownloadErrorMessage extends AbstractTruckBoxFileDownloadMessage {
    @Expose
    @SerializedName("error")
    public String error;

    /**
     * session goes out as the inherited "session" field beside "error", so the reply names the
     * download that failed; e.g. (4, "not found") reports that text for session 4.
     */
    public TruckBoxFileDownloadErrorMessage(int session, String error) {
        this.datatype = TruckBoxDataType.FILE_DOWNLOAD_ERROR;
        this.session = session;
        this.error = error;
    }
}
