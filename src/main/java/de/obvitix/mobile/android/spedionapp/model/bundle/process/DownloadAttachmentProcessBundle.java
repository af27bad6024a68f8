/*
 * Describes one attachment download by local path, name and url, tagged 1053 and
 * ATTACHMENT_DOWNLOAD. The attachment constructor copies path and name from an
 * IDownloadableAttachment. buildBundle writes the three strings as extras next to the base data
 * and buildObject reads them back under the same keys, so a round trip through an Android Bundle
 * restores the same values.
 */
package de.obvitix.mobile.android.spedionapp.model.bundle.process;

import android.os.Bundle;

import de.obvitix.mobile.android.base.util.download.IDownloadableAttachment;
import de.obvitix.mobile.android.spedionapp.model.bundle.IBuildableBundle;
import de.obvitix.mobile.android.spedionapp.model.data.DataType;

public class DownloadAttachmentProcessBundle extends AbstractProcessBundle {

    private static final String EXTRA_ATTACHMENT_LOCAL_FILE_PATH = "EXTRA_ATTACHMENT_LOCAL_FILE_PATH";
    private static final String EXTRA_ATTACHMENT_NAME = "EXTRA_ATTACHMENT_NAME";
    private static final String EXTRA_URL = "EXTRA_URL";
    private String attachmentLocalPath;
    private String attachmentName;
    private String url;

    public DownloadAttachmentProcessBundle() {
        super();
        // Both constructors reach init, the second through this(), so identifier and data type are
        // set the same way for each.
        init();
    }

    public DownloadAttachmentProcessBundle(IDownloadableAttachment attachment, String url) {
        this();
        // attachment must be non-null; only its path and name are kept, not the object itself.
        this.setAttachmentLocalPath(attachment.getLocalPath());
        this.setAttachmentName(attachment.getName());
        this.setUrl(url);
    }

    private void init() {
        dataType = DataType.ATTACHMENT_DOWNLOAD;
        bundleIdentifyer = 1053;
    }

    @Override
    public Bundle buildBundle() {
        Bundle result = super.buildBundle();
        result.putString(EXTRA_ATTACHMENT_NAME, getAttachmentName());
        result.putString(EXTRA_URL, getUrl());
        // Reads the field directly where the other two go through getters; the value written is
        // the same either way.
        result.putString(EXTRA_ATTACHMENT_LOCAL_FILE_PATH, attachmentLocalPath);
        return result;
    }

    @Override
    public IBuildableBundle buildObject(Bundle bundle) {
        super.buildObject(bundle);
        // A key missing from the Android Bundle yields null for that field.
        setAttachmentName(bundle.getString(EXTRA_ATTACHMENT_NAME));
        setUrl(bundle.getString(EXTRA_URL));
        setAttachmentLocalPath(bundle.getString(EXTRA_ATTACHMENT_LOCAL_FILE_PATH));
        return this;
    }

    public String getAttachmentLocalPath() {
        return attachmentLocalPath;
    }

    public String getAttachmentName() {
        return attachmentName;
    }

    public String getUrl() {
        return url;
    }

    public void setAttachmentLocalPath(String attachmentLocalPath) {
        this.attachmentLocalPath = attachmentLocalPath;
    }

    public void setAttachmentName(String attachmentName) {
        this.attachmentName = attachmentName;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public void visit(IProcessBundleVisitor processBundleVisitor) {
        processBundleVisitor.visit(this);
    }

}
