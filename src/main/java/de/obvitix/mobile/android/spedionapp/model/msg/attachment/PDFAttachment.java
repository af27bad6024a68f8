/*
 * Holds PDF bytes through the inherited setData and getData, and shows them by writing a file and
 * opening it in the device's default viewer. Each attachment's file sits in a folder keyed by the
 * inherited uuid, so two PDFs with the same name do not overwrite each other. delete removes the
 * stored data and the file; errors while viewing or deleting are only logged.
 */
package de.obvitix.mobile.android.spedionapp.model.msg.attachment;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;

import de.obvitix.mobile.android.base.util.file.FileHelper;
import de.obvitix.mobile.android.spedionapp.ui.AbstractDataServiceClient;
import de.obvitix.mobile.android.spedionapp.util.attachment.AttachmentHelper;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;

import io.sentry.instrumentation.file.SentryFileOutputStream;

import java.io.File;
import java.io.FileOutputStream;

import org.simpleframework.xml.Root;

@Root(name = "PDFAttachment", strict = false)
public class PDFAttachment extends SQLLiteDBBufferdAttachment {

    private static final long serialVersionUID = -7152055637399137903L;

    public PDFAttachment(String name, byte[] data, ContextWrapper context) {
        super();
        this.name = name;
        setData(data, context);
    }

    private File getFile() {
        // one folder per uuid
        return FileHelper.getFileOnSDinObvitixFolder("/Attachments/Pdf/" + uuid + "/", requirePlainFileName(getName()));
    }

    /**
     * Rejects any name that has a directory part or is "." or "..", throwing
     * IllegalArgumentException; null is returned unchanged.
     */
    private static String requirePlainFileName(String fileName) {
        if (fileName != null && (!new File(fileName).getName().equals(fileName)
                || ".".equals(fileName) || "..".equals(fileName))) {
            throw new IllegalArgumentException("Invalid attachment file name: " + fileName);
        }
        return fileName;
    }

    @Override
    public void delete(Context context) {
        super.delete(context);

        try {
            File file = getFile();
            if (file.exists()) {
                file.delete();
            }
        } catch (Exception e) {
            LogEx.e(e);
        }
    }

    @Override
    public void view(AbstractDataServiceClient client, boolean isInWork) {
        File file = null;
        try {
            file = getFile();
            // The file is rewritten from the current data on every view, and try-with-resources
            // closes it before the viewer opens it.
            try (FileOutputStream fos = SentryFileOutputStream.Factory.create(new FileOutputStream(file), file)) {
                fos.write(getData(client));
                fos.flush();
            }
            if (file.exists()) {
                // FLAG_ACTIVITY_CLEAR_TOP and the isInWork flag are passed to the helper
                // unchanged.
                AttachmentHelper.showFileInDefaultViewer(client, file, Intent.FLAG_ACTIVITY_CLEAR_TOP, isInWork);
            }
        } catch (Exception e) {
            LogEx.e(e);
        }
    }
}
