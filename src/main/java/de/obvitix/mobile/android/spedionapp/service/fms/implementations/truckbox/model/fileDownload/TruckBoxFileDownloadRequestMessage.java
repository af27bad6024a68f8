package de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.model.fileDownload;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The box asks the app to download url; it will then fetch the file in blocks of blockSize
 * bytes. Also kept (as XML) in the stored download context.
 */
@Root(name = "TruckBoxFileDownloadRequestMessage", strict = false)
public class TruckBoxFileDownloadRequestMessage extends AbstractTruckBoxFileDownloadIncomingMessage {
    @Expose
    @SerializedName("url")
    @Attribute(name = "url", required = false)
    public String url;

    @Expose
    @SerializedName("blockSize")
    @Attribute(name = "blockSize", required = false)
    public int blockSize;

    @Override
    public void visit(ITruckBoxFileDownloadMessageVistor visitor) {
        visitor.visit(this);
    }
}
