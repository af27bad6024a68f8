/*
 * Names one attachment download to quit by its local file name, tagged 1055 and
 * ATTACHMENT_DOWNLOAD, and carries that name through an Android Bundle next to the base data.
 */
package de.obvitix.mobile.android.spedionapp.model.bundle.process;

import android.os.Bundle;

import de.obvitix.mobile.android.spedionapp.model.bundle.IBuildableBundle;
import de.obvitix.mobile.android.spedionapp.model.data.DataType;

public class QuitAttachmentDownloadProcessBundle extends AbstractProcessBundle {

    private static final String EXTRA_ATTACHMENT_LOCAL_FILENAME = "EXTRA_ATTACHMENT_LOCAL_FILENAME";
    private String localFileName;

    public QuitAttachmentDownloadProcessBundle() {
        super();
        init();
    }

    public QuitAttachmentDownloadProcessBundle(String localFileName) {
        // Calls init directly instead of this(); super() still runs implicitly, so the resulting
        // state matches the no-arg path.
        init();
        this.localFileName = localFileName;
    }

    private void init() {
        dataType = DataType.ATTACHMENT_DOWNLOAD;
        bundleIdentifyer = 1055;
    }

    @Override
    public Bundle buildBundle() {
        Bundle result = super.buildBundle();
        // buildObject must read the same key; a null name is stored as null.
        result.putString(EXTRA_ATTACHMENT_LOCAL_FILENAME, getAttachmentLocalFileName());
        return result;
    }

    @Override
    public IBuildableBundle buildObject(Bundle bundle) {
        super.buildObject(bundle);
        // A missing key gives a null file name.
        setAttachmentLocalFileName(bundle.getString(EXTRA_ATTACHMENT_LOCAL_FILENAME));
        return this;
    }

    public String getAttachmentLocalFileName() {
        return localFileName;
    }

    public void setAttachmentLocalFileName(String localFileName) {
        this.localFileName = localFileName;
    }

    @Override
    public void visit(IProcessBundleVisitor processBundleVisitor) {
        processBundleVisitor.visit(this);
    }
}
