/*
 * Uploads an attachment by first asking the REST client for a presigned upload URL and then
 * sending the data. For a low retry count it sends the whole stream in one HTTP PUT; for a higher
 * count it sends the data in chunks through the REST client and finishes with the file's MD5 hash.
 * The download URL from the presign response is returned. Settings come from a serialized
 * AttachmentUploadConfig preference, read in the constructor and replaced whenever that preference
 * changes. The shared AttachmentUploadErrorLogger's retry count stretches timeouts and selects the
 * chunked path, and it is reset after each successful upload.
 */
package de.obvitix.mobile.android.spedionapp.service.communication.attachment;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.base.util.HTTPSConnectionHelper;
import de.obvitix.mobile.android.base.util.file.FileHelper;
import de.obvitix.mobile.android.base.util.log.LogFileWriter;
import de.obvitix.mobile.android.spedionapp.model.msg.attachment.IAttachment;
import de.obvitix.mobile.android.spedionapp.model.msg.attachment.PresignedUploadUrl;
import de.obvitix.mobile.android.spedionapp.service.communication.attachment.config.AttachmentUploadConfig;
import de.obvitix.mobile.android.spedionapp.service.communication.attachment.stream.StreamCopyProgressPrinter;
import de.obvitix.mobile.android.spedionapp.service.communication.attachment.stream.StreamCopyer;
import de.obvitix.mobile.android.spedionapp.service.communication.rest.RestfulSimpexClient;
import de.obvitix.mobile.android.spedionapp.service.communication.rest.exceptions.RestfulSimpexException;
import de.obvitix.mobile.android.spedionapp.ui.ExtendedObvitixApplication;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.prefs.IPrefChangeListener;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsChangeManager;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;
import de.obvitix.mobile.base.utils.datetime.Stopwatch;
import de.obvitix.mobile.base.utils.encoding.HashBuilder;
import de.obvitix.mobile.base.utils.serializer.SimpleXMLSerializer;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Locale;
import java.util.UUID;

public class PresignedUrlAttachmentService extends AbstractExternalAttachmentService {

    /**
     * Defaults stay in effect when the preference is empty or cannot be parsed.
     */
    private AttachmentUploadConfig attachmentUploadConfig = new AttachmentUploadConfig();
    /**
     * One logger per service instance, so failures in earlier upload calls affect the later ones.
     */
    private AttachmentUploadErrorLogger attachmentUploadErrorLogger = new AttachmentUploadErrorLogger();

    public PresignedUrlAttachmentService() {
        // Sets the inherited context that every later upload step needs, so it must happen before
        // the preference is read.
        context = new ContextWrapper(ExtendedObvitixApplication.getAppContext());
        String configAsString = PrefsHelper.loadPref(context, "ATTACHMENT_UPLOAD_CONFIG");
        try {
            if (configAsString != null && configAsString.length() > 0) {
                attachmentUploadConfig = SimpleXMLSerializer.deserializeFromString(AttachmentUploadConfig.class, configAsString);
            }
            // Sits inside the try, so a parse failure above also skips registering the change
            // listener.
            listenForPrefChanges();
        } catch (Exception ee) {
            LogEx.e(ee);
        }
    }

    /**
     * Converts milliseconds to seconds by dividing by 1000, so 2500 ms is logged as 2.5 Seconds.
     */
    private void WriteUploadSpeedInfoInLog(int uploadedFileLength, double elapsedTimeInMilliseconds) {
        String logMsg = "Uploaded Attachment Size : " + FileHelper.toPrettyFileSize(uploadedFileLength) +
                " Uploaded in : " + (elapsedTimeInMilliseconds / 1000) + " Seconds";
        LogFileWriter.write(logMsg, LOG_DIR_NAME, "InternetUploadSpeedLog.txt");
    }

    private void listenForPrefChanges() {
        PrefsChangeManager mgr = PrefsChangeManager.getInstance();
        mgr.registerListener("ATTACHMENT_UPLOAD_CONFIG",
                new IPrefChangeListener() {

                    @Override
                    public void onPrefChange(String key, String value) {
                        if ("ATTACHMENT_UPLOAD_CONFIG".equals(key)) {
                            try {
                                // On a parse error the previous config is kept.
                                attachmentUploadConfig = SimpleXMLSerializer.deserializeFromString(AttachmentUploadConfig.class, value);
                            } catch (Exception e) {
                                LogEx.e(e);
                            }
                        }

                    }
                });
    }

    /**
     * Sends the stream as the body of a single PUT to the presigned URL. Every exception is
     * recorded in the error logger and rethrown as a temporary AttachmentUploadException.
     */
    private void uploadFile(String urlAsString, String mimeType, InputStream in, int uploadedFileLength, IAttachment attachment) throws AttachmentUploadException {
        HttpURLConnection urlConnection = null;
        int responseCode = 0;
        try {
            URL url = new URL(urlAsString);
            LogEx.v("Attachment Url: " + url.toExternalForm());

            int connectTimeout = attachmentUploadConfig.getHttpConnectTimeout();
            int readTimeout = attachmentUploadConfig.getHttpReadTimeout();

            try {
                // multiplier = min(retries / frequency + 1, max). With 7 retries, frequency 3 and
                // max 4 this is min(3, 4) = 3, so both timeouts triple. With fewer retries than
                // the frequency, it stays 1.
                int multiplier = Math.min((attachmentUploadErrorLogger.getCurrentRetryCount() /
                                attachmentUploadConfig.getMultiplierFrequency()) + 1,
                        attachmentUploadConfig.getMaxMultiplierOnManyRetries());
                connectTimeout *= multiplier;
                readTimeout *= multiplier;
                if (multiplier != 1) {
                    writeLogEntry(" -Timeout multiplier is " + multiplier + ", read: " + readTimeout + "ms, connect: " + connectTimeout + "ms");
                }
            } catch (Exception ex) {
                LogEx.e(ex);
            }

            urlConnection = HTTPSConnectionHelper.getConnection(url);
            urlConnection.setUseCaches(false);
            urlConnection.setDefaultUseCaches(false);
            urlConnection.setConnectTimeout(connectTimeout);
            urlConnection.setReadTimeout(readTimeout);
            urlConnection.setDoOutput(true);
            // Streams the body with a fixed Content-Length instead of buffering it, so exactly
            // uploadedFileLength bytes must be written.
            urlConnection.setFixedLengthStreamingMode(uploadedFileLength);
            urlConnection.setRequestMethod("PUT");
            urlConnection.setRequestProperty("Content-Type", mimeType);
            if (attachmentUploadConfig.isSendConnectionClose()) {
                urlConnection.setRequestProperty("Connection", "close");
            }

            writeLogEntry(" -start Upload");
            StreamCopyer.copy(in, urlConnection.getOutputStream(), uploadedFileLength, new StreamCopyProgressPrinter());
            writeLogEntry(" -Stream copied");
            responseCode = urlConnection.getResponseCode();
            writeLogEntry(" -File Upload done " + responseCode);
            // Any non-2xx status counts as a failure; the exception is caught below and rewrapped
            // like any other error.
            if (responseCode < 200 || responseCode >= 300) {
                String msg = String.format(Locale.GERMAN, "AttachmentUploadException ! HTTP Response-Code: %d. Inhalt: %s", responseCode, urlConnection.getResponseMessage());

                throw new AttachmentUploadException(msg);
            }

            attachmentUploadErrorLogger.uploadSuccessful(attachment);
        } catch (Exception e) {
            attachmentUploadErrorLogger.uploadFailed(attachment, e);

            LogEx.e("AttachmentUploadException", e);
            String msg = "Attachment Upload failed. Exception : " + e;
            throw new AttachmentUploadException(msg);
        } finally {
            // Runs on success and failure, so the connection is always released.
            if (urlConnection != null)
                urlConnection.disconnect();
        }
    }

    /**
     * Reads the stream in config-sized chunks, all sent under one random upload id with increasing
     * chunk numbers, then calls finishAttachmentChunk with the target URL, length, uppercase MD5
     * hex and MIME type. This path closes the stream when it is done.
     */
    private void uploadFileInChunks(String urlAsString, String mimeType, InputStream in, int uploadedFileLength, IAttachment attachment) throws AttachmentUploadException {
        try {
            writeLogEntry(" - upload file in Chunks");
            RestfulSimpexClient rpcProxy = RestfulSimpexClient.createClient(context);
            String chunkUploadId = UUID.randomUUID().toString();

            try {

                MessageDigest md = MessageDigest.getInstance("MD5");
                md.reset();
                int chunkNr = 0;
                int i;
                long uploadedByteSum = 0;

                byte[] buffer = new byte[attachmentUploadConfig.getChunkSize()];
                while ((i = in.read(buffer)) != -1) {

                    uploadedByteSum += i;

                    boolean wasChunkSuccessful = false;
                    int chunkRetryNr = 0;
                    // Logs only every tenth chunk and the last one, the one where the byte sum
                    // reaches the expected length. For example, chunks 0, 10, 20 and the last are
                    // logged.
                    boolean shouldLog = chunkNr % 10 == 0 || uploadedByteSum == uploadedFileLength;

                    if (shouldLog) {
                        writeLogEntry(" - start chunk " + chunkNr);
                    }
                    // Trims the copy to the bytes actually read, so a short last chunk carries no
                    // leftover buffer bytes and the hash covers only real data.
                    byte[] currentBufferByteArray = Arrays.copyOf(buffer, i);
                    while (!wasChunkSuccessful) {
                        try {
                            rpcProxy.uploadAttachmentChunk(chunkUploadId, chunkNr, currentBufferByteArray);

                            wasChunkSuccessful = true;
                            // The hash is updated only after a chunk is accepted, so retries do
                            // not add the same bytes twice.
                            md.update(currentBufferByteArray); // file MD5 update

                        } catch (Exception ex) {
                            // With a limit of 3, a chunk is tried 4 times before the whole upload
                            // fails.
                            if (chunkRetryNr >= attachmentUploadConfig.getMaxRetriesPerChunk()) {
                                String msg = "Upload of chunk " + chunkNr + " failed multiple times. Don't retry it. Error:" + ex.getMessage();
                                throw new AttachmentUploadException(msg);
                            } else {
                                chunkRetryNr++;
                                writeLogEntry(" - upload of chunk " + chunkNr + " failed, but we retry it: " + chunkRetryNr + " Error:" + ex.getMessage());
                                // An interrupt during this sleep ends up in the outer catch and
                                // fails the upload.
                                Thread.sleep(attachmentUploadConfig.getSleepTimeAfterChunkUploadError());
                            }
                        }
                    }
                    if (shouldLog) {
                        writeLogEntry(" - done chunk " + chunkNr + " | " + uploadedByteSum + " | " + uploadedFileLength);
                    }
                    chunkNr++;
                }

                byte[] md5 = md.digest();
                String hex = new String(HashBuilder.encodeHex(md5));
                hex = hex.toUpperCase();
                writeLogEntry(" - hash = " + hex);

                // The server is given the hash of all chunks in order, with the id tying them
                // together.
                rpcProxy.finishAttachmentChunk(chunkUploadId, urlAsString, uploadedFileLength, hex, mimeType);
                attachmentUploadErrorLogger.uploadSuccessful(attachment);
                writeLogEntry(" - File Upload with chunks done");

            } catch (Exception e) {
                attachmentUploadErrorLogger.uploadFailed(attachment, e);
                LogEx.e("AttachmentUploadException", e);
                String msg = "Attachment Chunk Upload failed. Exception : " + e;
                throw new AttachmentUploadException(msg);
            } finally {
                try {
                    if (in != null) {
                        in.close();
                    }
                } catch (IOException e) {
                    LogEx.e(e);
                }
            }
        } catch (Throwable throwable) {
            // Lets the checked AttachmentUploadException leave a method whose callers handle it as
            // unchecked.
            throw sneakyThrow(throwable);
        }
    }

    @Override
    protected String upload(InputStream stream, int size, String url, IAttachment attachment) {
        try {

            writeLogEntry("Start Upload of File " + url + " ,size: " + size);

            // An empty file is rejected as non-temporary before any server request.
            if (size == 0) {
                throw new AttachmentUploadException("Cannot upload files with length 0", false);
            }

            RestfulSimpexClient rpcProxy = RestfulSimpexClient.createClient(context);

            try {
                writeLogEntry(" -generate PresignedAttachmentUploadUrl");
                PresignedUploadUrl presignedAttachmentUploadUrl = rpcProxy.getPresignedAttachmentUploadUrl(attachment.getName(), size, context);
                // A refused presign request is fatal and carries the server's error text.
                if (presignedAttachmentUploadUrl.isResponseSuccessful()) {
                    String mimeType = presignedAttachmentUploadUrl.getMIMEType();

                    writeLogEntry(" -PresignedAttachmentUploadUrl is " + presignedAttachmentUploadUrl.getUploadUrl());
                    writeLogEntry(" -Download Url is " + presignedAttachmentUploadUrl.getDownloadUrl());
                    writeLogEntry(" -MimeType is " + mimeType);

                    // Falls back to a generic binary type when the server gives none.
                    if (mimeType == null)
                        mimeType = "application/octet-stream";

                    Stopwatch stp = new Stopwatch();
                    stp.Start();

                    // With a threshold of 5, retry counts 0 to 5 use a single PUT and 6 or more
                    // use chunks.
                    if (attachmentUploadErrorLogger.getCurrentRetryCount() <= attachmentUploadConfig.getSwitchToChunkUploadAfterRetries()) {
                        uploadFile(presignedAttachmentUploadUrl.getUploadUrl(), mimeType, stream, size, attachment);
                    } else {
                        uploadFileInChunks(presignedAttachmentUploadUrl.getUploadUrl(), mimeType, stream, size, attachment);
                    }

                    // Only reached on success, so the speed log never times failed uploads.
                    stp.Stop();
                    WriteUploadSpeedInfoInLog(size, stp.getElapsedMilliseconds());
                    return presignedAttachmentUploadUrl.getDownloadUrl();
                } else {
                    throw new AttachmentUploadException(presignedAttachmentUploadUrl.getError(), false);
                }
            } catch (RestfulSimpexException e) {
                writeLogEntry(" -RestfulSimpexException: " + e.getMessage());
                LogEx.e(e);

                if (e.isTemporaryFailure()) {
                    throw new AttachmentUploadException(e.getMessage(), e.isTemporaryFailure());
                }
                throw e;
            }
        } catch (Throwable throwable) {
            // Rethrows checked exceptions from the steps above unchanged, as the overridden method
            // declares none.
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
