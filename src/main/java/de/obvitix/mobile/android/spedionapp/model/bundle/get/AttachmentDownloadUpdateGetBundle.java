/*
 * Reports a download update for one attachment: its name, its local file path and, optionally,
 * HTTP download information. The three values travel in an Android Bundle under fixed keys, added
 * on top of the base class's bundle. buildObject reads them back from the same keys into this
 * instance.
 */
package de.obvitix.mobile.android.spedionapp.model.bundle.get;

import android.os.Bundle;

import de.obvitix.mobile.android.base.util.download.HttpDownloadInformation;
import de.obvitix.mobile.android.base.util.download.IDownloadableAttachment;
import de.obvitix.mobile.android.base.util.download.SimpleDownloadableAttachment;
import de.obvitix.mobile.android.spedionapp.model.bundle.IBuildableBundle;
import de.obvitix.mobile.android.spedionapp.model.data.DataType;

public class AttachmentDownloadUpdateGetBundle extends AbstractGetBundle {

    private static final String EXTRA_DOWNLOAD_INFO = "EXTRA_DOWNLOAD_INFO";
    private static final String EXTRA_ATTACHMENT_NAME = "EXTRA_ATTACHMENT_NAME";
    private static final String EXTRA_ATTACHMENT_LOCAL_FILE_PATH = "EXTRA_ATTACHMENT_LOCAL_FILE_PATH";

    private HttpDownloadInformation downloadInfo;

    private String attachmentLocalPath;
    private String attachmentName;

    /**
     * Every constructor calls this, so each instance gets the same identifier and the
     * ATTACHMENT_DOWNLOAD data type whatever its source.
     */
    private void init() {
        this.bundleIdentifyer = 1052;
        dataType = DataType.ATTACHMENT_DOWNLOAD;
    }

    /**
     * Leaves downloadInfo null, which buildBundle then stores as a null entry.
     */
    public AttachmentDownloadUpdateGetBundle(IDownloadableAttachment attachmentAutoDownload) {
        init();
        this.attachmentName = attachmentAutoDownload.getName();
        this.attachmentLocalPath = attachmentAutoDownload.getLocalPath();
    }

    public AttachmentDownloadUpdateGetBundle(IDownloadableAttachment attachment, HttpDownloadInformation downloadInfo2) {
        init();
        this.attachmentName = attachment.getName();
        this.downloadInfo = downloadInfo2;
        this.attachmentLocalPath = attachment.getLocalPath();
    }

    public AttachmentDownloadUpdateGetBundle() {
        init();
    }

    @Override
    public Bundle buildBundle() {
        Bundle bundle = super.buildBundle();
        bundle.putString(EXTRA_ATTACHMENT_NAME, getAttachmentName());
        // These keys must match the ones read in buildObject; renaming a key on only one side
        // loses that value.
        bundle.putSerializable(EXTRA_DOWNLOAD_INFO, getDownloadInfo());
        bundle.putString(EXTRA_ATTACHMENT_LOCAL_FILE_PATH, getAttachmentLocalPath());
        return bundle;
    }

    @Override
    public IBuildableBundle buildObject(Bundle bundle) {
        super.buildObject(bundle);
        setAttachmentName(bundle.getString(EXTRA_ATTACHMENT_NAME));
        setDownloadInfo((HttpDownloadInformation) bundle.getSerializable(EXTRA_DOWNLOAD_INFO));
        setAttachmentLocalPath(bundle.getString(EXTRA_ATTACHMENT_LOCAL_FILE_PATH));
        return this;
    }

    /**
     * Builds a new attachment from the stored name and path on each call; downloadInfo is not part
     * of it.
     */
    public IDownloadableAttachment getAttachment() {
        return new SimpleDownloadableAttachment(getAttachmentName(), getAttachmentLocalPath());
    }

    public String getAttachmentLocalPath() {
        return attachmentLocalPath;
    }

    public String getAttachmentName() {
        return attachmentName;
    }

    public HttpDownloadInformation getDownloadInfo() {
        return downloadInfo;
    }

    public void setAttachmentLocalPath(String attachmentLocalPath) {
        this.attachmentLocalPath = attachmentLocalPath;
    }

    public void setAttachmentName(String attachmentName) {
        this.attachmentName = attachmentName;
    }

    public void setDownloadInfo(HttpDownloadInformation downloadInfo) {
        this.downloadInfo = downloadInfo;
    }

    @Override
    public void visit(IGetBundleVisitor getBundleVisitor) {
        getBundleVisitor.visit(this);
    }
}
