/*
 * Keeps the name of the attachment that failed last and a count of its consecutive failures.
 * uploadFailed raises the count only when the same name fails again, and starts over from zero for
 * a different name. uploadSuccessful clears both fields. PresignedUrlAttachmentService reads the
 * count to scale its timeouts and to switch to chunked upload, so the count carries over between
 * upload calls on the same logger.
 */
package de.obvitix.mobile.android.spedionapp.service.communication.attachment;

import de.obvitix.mobile.android.spedionapp.model.msg.attachment.IAttachment;
import de.obvitix.mobile.android.spedionapp.util.log.CrashHandler;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;

import java.util.Objects;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

/**
 * Counts repeated upload failures of the same attachment and reports every 20th retry as a warning.
 */
public final class AttachmentUploadErrorLogger {

    /**
     * Null after a reset, so the first failure never matches.
     */
    private String currentFailingAttachmentName;
    private int currentAttachmentUploadRetryCount;

    private void reset() {
        currentFailingAttachmentName = null;
        currentAttachmentUploadRetryCount = 0;
    }

    public int getCurrentRetryCount() {
        return currentAttachmentUploadRetryCount;
    }

    public void uploadFailed(IAttachment attachment, Exception e) {
        try {
            // Objects.equals copes with the null name after a reset. Trace: the first failure of A
            // resets the count to 0; the next failures of A give 1, 2, and so on. The 21st
            // consecutive failure reaches 20 and logs the warning.
            if (Objects.equals(currentFailingAttachmentName, attachment.getName())) {
                currentAttachmentUploadRetryCount++;
                if (currentAttachmentUploadRetryCount % 20 == 0) {
                    CrashHandler.getInstance()
                            .logWarning("Attachment File Upload failed many times", e,
                                    MapsKt.mapOf(
                                            TuplesKt.to("attachmentName", attachment.getName()),
                                            TuplesKt.to("retryCount", String.valueOf(currentAttachmentUploadRetryCount))));
                }
            } else {
                // A different attachment's first failure counts as retry 0.
                reset();
            }
            VeryAbstractExternalAttachmentService.writeLogEntry(" - File Upload failed at retry nr " + currentAttachmentUploadRetryCount + " error: " + e.getMessage());
            // Set after the comparison and log line, so the next call compares against this
            // attachment.
            currentFailingAttachmentName = attachment.getName();
        } catch (Exception ee) {
            LogEx.e(ee);
        }
    }

    /**
     * Clears the state whichever attachment succeeded.
     */
    public void uploadSuccessful(IAttachment attachment) {
        reset();
    }
}
