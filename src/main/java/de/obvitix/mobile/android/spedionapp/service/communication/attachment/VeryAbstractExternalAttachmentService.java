/*
 * Base for external attachment services. upload picks the uploadAndGetUrl overload by whether the
 * attachment supplies a stream, wraps the returned URL in a UrlBasedAttachment and, on request,
 * stores a local copy. It holds the context subclasses must set and a static writeLogEntry helper,
 * which the other classes use to write to both the log and a log file. For the local copy, SD-card
 * attachments reuse their existing path and other attachments are copied into sent-attachment
 * storage. The oldest stored files are pruned after every copy attempt.
 */
package de.obvitix.mobile.android.spedionapp.service.communication.attachment;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.base.util.log.LogFileWriter;
import de.obvitix.mobile.android.spedionapp.model.msg.attachment.IAttachmentWithData;
import de.obvitix.mobile.android.spedionapp.model.msg.attachment.IAttachmentWithStreamData;
import de.obvitix.mobile.android.spedionapp.model.msg.attachment.SDCardBasedAttachment;
import de.obvitix.mobile.android.spedionapp.model.msg.attachment.UrlBasedAttachment;
import de.obvitix.mobile.android.spedionapp.model.msg.attachment.filestorage.SentAttachmentFileStorage;
import de.obvitix.mobile.android.spedionapp.model.msg.definition.IMessage;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;

import io.sentry.instrumentation.file.SentryFileOutputStream;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public abstract class VeryAbstractExternalAttachmentService implements IExternalAttachmentService {

    /**
     * Not set here; subclasses must assign it before any upload, as PresignedUrlAttachmentService
     * does in its constructor.
     */
    protected ContextWrapper context;
    public static final String LOG_FILE_NAME = "ExternalAttachmentService.txt";
    public static final String LOG_DIR_NAME = "/Logs/";

    /**
     * Writes a local copy of the attachment and returns its path.
     */
    private String saveInLocalCacheAndGetUrl(IAttachmentWithData file, IMessage parent) {
        try {
            LogEx.v("AttachmentLocal start writing local");
            // These already live on storage, so their path is returned without copying.
            if (file instanceof SDCardBasedAttachment) {
                return ((SDCardBasedAttachment) file).getUrl();
            } else {
                File targetFile = SentAttachmentFileStorage.getPathForAttachment(parent, file, this.context);
                // Wraps the file stream with Sentry's file instrumentation.
                FileOutputStream out = SentryFileOutputStream.Factory.create(new FileOutputStream(targetFile), targetFile);
                try {
                    InputStream in;
                    // Stream attachments are copied directly; others are read from their byte
                    // array.
                    if (file instanceof IAttachmentWithStreamData ) {
                        in = ((IAttachmentWithStreamData)file).getDataStream(this.context);
                    } else {
                        in = new ByteArrayInputStream(file.getData(this.context));
                    }
                    // A missing stream turns into an IOException, so the method returns null
                    // instead of writing an empty file.
                    if (in == null) {
                        throw new IOException("No data for attachment " + file.getName());
                    }
                    try {
                        byte buffer[] = new byte[1024];
                        int read;
                        // Copies in 1 KB blocks until the stream reports no more data.
                        while ((read = in.read(buffer)) > 0) {
                            out.write(buffer, 0, read);
                        }
                    } finally {
                        in.close();
                    }
                } finally {
                    out.close();
                }
                LogEx.v("AttachmentLocal end writing local");
                return targetFile.getAbsolutePath();
            }
        } catch (IOException e) {
            LogEx.e(e);
            return null;
        } finally {
            // Runs on every path, including the early SD-card return and failures, so storage is
            // pruned after each attempt.
            SentAttachmentFileStorage.deleteOldestFiles(this.context);
        }
    }

    /**
     * Static, so classes without a service instance, such as the error logger, can write to the
     * same log file.
     */
    public static void writeLogEntry(String text) {
        LogEx.i(text);
        LogFileWriter.write(text, LOG_DIR_NAME, LOG_FILE_NAME);
    }


    @Override
    public IAttachmentWithData download(UrlBasedAttachment url) {
        // TODO implement download
        return null;
    }

    @Override
    public UrlBasedAttachment upload(IAttachmentWithData torrentFile, IMessage parent, boolean saveLocalCopy) {
        String url = null;

        // The stream interface is a subtype of IAttachmentWithData, and overloads are chosen at
        // compile time, so the explicit check and cast are needed to reach the stream variant.
        if (torrentFile instanceof IAttachmentWithStreamData) {
            url = uploadAndGetUrl((IAttachmentWithStreamData) torrentFile);
        } else {
            url = uploadAndGetUrl(torrentFile);
        }
        // With no URL, no result object is built and no local copy is made.
        if (url == null)
            return null;

        UrlBasedAttachment urlFile = new UrlBasedAttachment();
        urlFile.setName(torrentFile.getName());
        urlFile.setUrl(url);
        // The local copy is made only after a successful upload.
        if (saveLocalCopy)
            urlFile.setLocalUrl(saveInLocalCacheAndGetUrl(torrentFile, parent));
        LogEx.v("UrlLocal: " + urlFile.getLocalUrl());
        return urlFile;
    }
}
