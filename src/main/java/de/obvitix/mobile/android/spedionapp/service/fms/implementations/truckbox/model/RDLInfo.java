package de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.model;

import de.obvitix.mobile.android.spedionapp.service.dtoc.download.passive.RemoteDownloadType;

import java.util.Date;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One file of a remote download data set of the box: its type ("driver1", "driver2",
 * "vehicle"), when it was downloaded and whether the download succeeded.
 */
public class RDLInfo {
    @Expose
    @SerializedName("type")
    public String type;

    @Expose
    @SerializedName("time")
    public Date timestamp;

    @Expose
    @SerializedName("valid")
    public Boolean valid;

    /**
     * Index of the data set in the box's list, set by RDLStatus; the box asks for it in the file
     * request. transient keeps it out of the JSON.
     */
    public transient int dataSetNumber;

    public RemoteDownloadType getType() {
        return RemoteDownloadType.fromName(type);
    }

    public Date getTimestamp() {
        return timestamp;
    }

    /**
     * Only a successful download of a known type with a time can be fetched.
     */
    public boolean isValid() {
        return valid != null && valid && timestamp != null && getType() != null;
    }
}
