package de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.model.fileDownload;

import de.obvitix.mobile.android.base.util.download.SimpleDownloadableAttachment;

import java.io.File;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Commit;

/**
 * The open download session: the box's request and the local file it is downloaded to. Stored as
 * XML in the preferences, so a session survives a restart of the app.
 */
@Root(name = "TruckBoxFileDownloadContext", strict = false)
public class TruckBoxFileDownloadContext {
    @Element(name = "Request", required = false)
    public TruckBoxFileDownloadRequestMessage truckBoxFileDownloadRequestMessage;

    @Element(name = "Name", required = false)
    private String name;

    @Element(name = "LocalPath", required = false)
    private String localPath;

    public SimpleDownloadableAttachment fileDownload;

    public TruckBoxFileDownloadContext() {
    }

    public TruckBoxFileDownloadContext(TruckBoxFileDownloadRequestMessage truckBoxFileDownloadRequestMessage, SimpleDownloadableAttachment fileDownload) {
        this.truckBoxFileDownloadRequestMessage = truckBoxFileDownloadRequestMessage;
        this.fileDownload = fileDownload;
        this.name = fileDownload.getName();
        this.localPath = fileDownload.getLocalPath();
    }

    /**
     * The attachment itself is not written, so it is rebuilt from name and path after reading.
     */
    @Commit
    private void restoreFileDownload() {
        if (localPath != null) {
            fileDownload = new SimpleDownloadableAttachment(name, localPath);
        }
    }

    public File getFile() {
        return new File(fileDownload.getLocalPath());
    }
}
