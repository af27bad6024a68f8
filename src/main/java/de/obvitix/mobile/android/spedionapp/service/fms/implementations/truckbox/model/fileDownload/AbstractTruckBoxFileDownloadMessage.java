package de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.model.fileDownload;

import de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.model.AbstractTruckBoxMsg;

import org.simpleframework.xml.Attribute;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A message of a file download session; session numbers above 0 are valid.
 */
public abstract class AbstractTruckBoxFileDownloadMessage extends AbstractTruckBoxMsg {
    @Expose
    @SerializedName("session")
    @Attribute(name = "session", required = false)
    public int session;
}
