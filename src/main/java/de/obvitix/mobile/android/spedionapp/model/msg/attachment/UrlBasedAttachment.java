package de.obvitix.mobile.android.spedionapp.model.msg.attachment;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;

import de.obvitix.mobile.android.base.util.download.HttpDownloadInformation;
import de.obvitix.mobile.android.base.util.download.HttpDownloadState;
import de.obvitix.mobile.android.base.util.download.IDownloadableAttachment;
import de.obvitix.mobile.android.base.util.file.FileHelper;
import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.service.communication.rest.RestfulSimpexClient;
import de.obvitix.mobile.android.spedionapp.service.communication.rest.exceptions.RestfulSimpexException;
import de.obvitix.mobile.android.spedionapp.service.downloadmanager.AttachmentDownloadClient;
import de.obvitix.mobile.android.spedionapp.service.downloadmanager.DownloadManagerLogFileWriter;
import de.obvitix.mobile.android.spedionapp.service.downloadmanager.IAttachmentDownloadInitiator;
import de.obvitix.mobile.android.spedionapp.ui.AbstractDataServiceClient;
import de.obvitix.mobile.android.spedionapp.util.attachment.AttachmentHelper;
import de.obvitix.mobile.android.spedionapp.util.handler.ThreadPoolAsyncTask;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.ui.dialog.ObvitixTextDialogFragment;
import de.obvitix.mobile.base.utils.encoding.HashBuilder;

import java.io.File;
import java.io.IOException;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * Die Klasse UrlBasedAttachment hält eine URL-Referenz auf das eigentliche
 * Attachment. Es wird ein Client benötigt, der Download und die
 * Darstellung übernimmt.<br>
 * UrlBasedAttachment werden innerhalb eingehender Nachrichten verwendet.
 *
 */
@Root(name = "UrlBasedAttachment", strict = false)
public class UrlBasedAttachment extends AbstractAttachment implements IDownloadableAttachment, IAttachmentWithData, IAttachmentWithFile {

    /**
     * Key under which showNotAvailableDialog puts this attachment into the confirm dialog's
     * bundle, so the dialog listener can get it back for a reload.
     */
    public static final String EXTRA_ATTACHMENT = "EXTRA_ATTACHMENT";
    private static final long serialVersionUID = 1683587604668550340L;

    /**
     * Fragment tags for the two dialogs; the not-available tag is public so listeners can
     * recognise that dialog.
     */
    private static final String FRAGMENT_ATT_DL_RUNNING = "fragment_att_dl_running";
    public static final String FRAGMENT_ATT_NOT_AVAILABLE = "fragment_att_not_available";

    /**
     * Only this field is read from the XML element; the fields below are set at runtime.
     */
    @Attribute
    private String url;

    /**
     * Stays unknown until InitDownloadTask.onPreExecute derives it from the file name.
     */
    private AttachmentViewAction type = AttachmentViewAction.unknown;

    /**
     * Starts as UNKNOWN; view compares it with the presence of the file and its .part sibling to
     * pick a branch.
     */
    private HttpDownloadState downloadState = HttpDownloadState.UNKNOWN;

    /**
     * Absolute path of the downloaded file, null until onPreExecute or setLocalUrl sets it;
     * getPartFile appends ".part" to it.
     */
    private String localUrl;

    /**
     * Created on the first successful view and reused for later views.
     */
    protected SDCardBasedAttachment sdCardBasedAttachment;

    /**
     * Returns null when the REST client yields no presigned URL; a RestfulSimpexException
     * propagates to doInBackground, which logs it and returns null.
     */
    private static String convertUrl(String url, ContextWrapper context) throws RestfulSimpexException {
        LogEx.v("ADownloadInit: before Conversion: " + url);
        PresignedDownloadUrl s3Url = RestfulSimpexClient.createClient(context).getAmazonUrlFromAttachmentUrl(url);

        if (s3Url != null) {
            return s3Url.getUrl();
        }
        return null;
    }

    public UrlBasedAttachment() {
        super();
    }

    /**
     * Used as the folder name in onPreExecute, so the same name/url pair always maps to the same
     * folder, e.g. name "a.pdf" and url "u" hash the string "a.pdfu".
     */
    public static String getHashFromUrlAndName(String name, String url) {
        String hash;
        hash = HashBuilder.getHashMD5(name + url);
        return hash;
    }

    /**
     * Liefert ein zur Temp-Datei parallel existierendes .part File-Object
     *
     * @return null, wenn kein lokaler Pfad gesetzt ist
     */
    private File getPartFile() {
        if (localUrl != null) {
            return new File(localUrl + ".part");
        } else {
            return null;
        }
    }

    /**
     * Liefert den letzten Namensbestandteil, damit die Datei im Attachment-Ordner bleibt.
     */
    private static String getLocalFileName(String name) {
        // Example: "dir/x.pdf" becomes "x.pdf"; a null name gives null.
        if (name == null) {
            return null;
        }
        return new File(name).getName();
    }

    private AttachmentViewAction guessAttachmentTypeFromFileName() {
        return AttachmentHelper.getAttachmentViewActionFromFileName(getName());
    }

    private void showDownloadStillRunningDialog(AbstractDataServiceClient client) {
        ObvitixTextDialogFragment.newInstance(client.getString(R.string.attachment_dl_title),
                client.getString(R.string.attachment_dl_text),
                client.getString(R.string.ok),
                null).show(client.getSupportFragmentManager(), FRAGMENT_ATT_DL_RUNNING);
    }

    /**
     * A client that implements the dialog listener gets reload/cancel buttons plus this attachment
     * in the bundle; any other client gets a single OK button.
     */
    private void showNotAvailableDialog(AbstractDataServiceClient client) {
        if (!(client instanceof ObvitixTextDialogFragment.DialogFragmentListener)) {
            ObvitixTextDialogFragment errorDialog = ObvitixTextDialogFragment.newInstance(
                    client.getString(R.string.attachment_deleted_title),
                    client.getString(R.string.attachment_deleted_text),
                    client.getString(R.string.ok),
                    null);
            errorDialog.show(client.getSupportFragmentManager(), FRAGMENT_ATT_NOT_AVAILABLE);
        } else {
            Bundle attachmentBundle = new Bundle(1);
            attachmentBundle.putSerializable(EXTRA_ATTACHMENT, this);

            ObvitixTextDialogFragment confirmDialog = ObvitixTextDialogFragment.newInstance(
                    client.getString(R.string.attachment_deleted_title),
                    client.getString(R.string.attachment_deleted_text),
                    client.getString(R.string.reload),
                    client.getString(R.string.cancel),
                    attachmentBundle);

            confirmDialog.show(client.getSupportFragmentManager(), FRAGMENT_ATT_NOT_AVAILABLE);
        }
    }

    @Override
    public AttachmentViewAction getAttachmentViewAction() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    @Override
    public String toString() {
        return url;
    }

    /**
     * Expects the layout parent/attHash/folder/file: it deletes the file and its folder, and also
     * the hash folder and parent when the parent is named "Sent". It then removes a leftover .part
     * file and marks the state FAILED, so a later view shows the not-available dialog.
     */
    @Override
    public void delete(Context context) {
        DownloadManagerLogFileWriter.writeLogFile("deleteAttachment: " + getLocalPath());
        File attachment = getFile();
        if (attachment != null) {
            File folder = attachment.getParentFile();
            File attHash = folder.getParentFile();
            File parent = attHash.getParentFile();
            attachment.delete();
            folder.delete();
            if (parent.getName().equals("Sent")) {
                attHash.delete();
                parent.delete();
            }
        }
        if (getPartFile() != null) {
            getPartFile().delete();
        }
        setDownloadState(HttpDownloadState.FAILED);
    }

    @Override
    public File getFile() {
        if (localUrl != null) {
            return new File(localUrl);
        } else {
            return null;
        }
    }

    /**
     * Hashes the local file with HashBuilder; when there is no local path or no hash, it falls
     * back to a timestamped placeholder so callers never get null.
     */
    @Override
    public String getHashMD5(ContextWrapper context) {
        String hash = localUrl != null ? HashBuilder.getHashMD5(getLocalFile(null)) : null;
        if (hash == null) hash = "hash_NULL_" + System.currentTimeMillis();
        return hash;
    }

    /**
     * The location argument is not used; the path comes only from localUrl, and unlike getFile
     * there is no null check.
     */
    @Override
    public File getLocalFile(String sDCardLocation) {
        return new File(localUrl);
    }

    public void setLocalUrl(String localUrl) {
        LogEx.v("UrlBased: set local to " + localUrl + ";  " + super.toString());
        this.localUrl = localUrl;
    }

    public void setType(AttachmentViewAction type) {
        this.type = type;
    }

    /**
     * Branches: file exists and state is SUCCESSFUL or FAILED shows it through the SD-card
     * wrapper. PAUSE, PENDING or RUNNING with the file or its .part present shows the running
     * dialog. Anything else falls through, e.g. RUNNING with neither file nor .part present leads
     * to the not-available dialog.
     */
    @Override
    public void view(AbstractDataServiceClient obvitixActivity, boolean isTemporary) {
        LogEx.v("UrlBased: load local: " + localUrl + ";  " + super.toString());
        if (localUrl != null) {
            File attachment = getFile();
            File temp = new File(localUrl + ".part");

            HttpDownloadState downloadState = getDownloadState();
            LogEx.v("UrlBased: state: " + downloadState);
            if ((attachment != null && attachment.exists()) && (HttpDownloadState.SUCCESSFUL.equals(downloadState) || HttpDownloadState.FAILED.equals(downloadState))) {
                if (sdCardBasedAttachment == null) {
                    sdCardBasedAttachment = SDCardBasedAttachment.createSDCardBasedAttachment(
                            this, false, false);
                }
                sdCardBasedAttachment.view(obvitixActivity, isTemporary);
                return;
            } else if ((HttpDownloadState.PAUSE.equals(downloadState) || HttpDownloadState.PENDING.equals(downloadState) || HttpDownloadState.RUNNING.equals(downloadState)) && ((attachment != null && attachment.exists()) || temp.exists())) {
                LogEx.v("Attachment not shown, current downloadState: " + downloadState);
                showDownloadStillRunningDialog(obvitixActivity);
                return;
            }
        }
        // Reached when localUrl is null or no branch above matched; a PENDING state still gets the
        // running dialog because no file may exist yet.
        if (getDownloadState() == HttpDownloadState.PENDING) {
            LogEx.v("Attachment not shown, current downloadState PENDING ");
            showDownloadStillRunningDialog(obvitixActivity);
        } else {
            showNotAvailableDialog(obvitixActivity);
        }
    }

    /**
     * AsyncTask zum Initialisieren des Dateidownloads nachdem die Url konvertiert wurde.
     */
    public class InitDownloadTask extends ThreadPoolAsyncTask<String, Integer, String> {

        boolean alreadyDownloaded = false;
        private final ContextWrapper context;
        private final IAttachmentDownloadInitiator dlm;

        /**
         * @param context Kontext für die Konvertierung der Url
         * @param dlm     startet den Download mit der konvertierten Url
         */
        public InitDownloadTask(ContextWrapper context, IAttachmentDownloadInitiator dlm) {
            super();
            this.context = context;
            this.dlm = dlm;
        }

        /**
         * Sets the default path only when none is set, so a path from setLocalUrl or moveLocalFile
         * is kept. An existing file makes doInBackground skip the network call. The view type is
         * re-guessed on every run.
         */
        @Override
        protected void onPreExecute() {
            // Set local, for checking if it exists
            if (localUrl == null) {
                File local = FileHelper.getFileInObvitixFolder("Attachments/Incoming/" + getHashFromUrlAndName(getName(), getUrl()), getLocalFileName(getName()));
                setLocalUrl(local.getAbsolutePath());
            }
            File localFile = new File(localUrl);
            if (localFile.exists()) {
                alreadyDownloaded = true;
            }
            LogEx.v("guessAttachmentType " + getName());
            setType(guessAttachmentTypeFromFileName());
            super.onPreExecute();
        }

        /**
         * Returns null in two cases, when the file is already downloaded and when conversion
         * failed; onPostExecute tells them apart through alreadyDownloaded.
         */
        @Override
        protected String doInBackground(String... args) {
            String amazonUrl = null;
            try {
                if (alreadyDownloaded) {
                    return null;
                }

                String attUrl = args[0];
                amazonUrl = convertUrl(attUrl, context);
                DownloadManagerLogFileWriter.writeLogFile("Url => AmazonUrl: " + getUrl() + "  =>  " + amazonUrl);
            } catch (RestfulSimpexException e) {
                DownloadManagerLogFileWriter.writeLogFile("Fehler beim Konvertieren der Url " + getUrl() + " \n Error:" + e.getMessage());
                LogEx.e(e);
            }
            return amazonUrl;
        }

        /**
         * The initiator is called even with a null URL, so it must handle both the
         * already-downloaded and the failed case. localUrl was set in onPreExecute, so it is null
         * here only if setLocalUrl(null) ran meanwhile.
         */
        @Override
        protected void onPostExecute(String amazonUrl) {
            super.onPostExecute(amazonUrl);
            if (amazonUrl == null) {
                if (alreadyDownloaded) {
                    DownloadManagerLogFileWriter.writeLogFile("File already downloaded: local:" + getLocalUrl() + " url:" + getUrl());
                } else {
                    LogEx.e("AmazonUrl konnte nicht konvertiert werden." + getUrl());
                    DownloadManagerLogFileWriter.writeLogFile("AmazonUrl konnte nicht konvertiert werden." + getUrl());
                }
            }

            if (getLocalUrl() != null) {
                dlm.initDownload(UrlBasedAttachment.this, amazonUrl);
            } else {
                DownloadManagerLogFileWriter.writeLogFile("Download not started, localfilename = null . Attachment has been deleted: " + getUrl());
            }
        }
    }

    /**
     * The target is created first, and an IOException from that is only logged. localUrl changes
     * only when renameTo succeeds, so a failed move keeps the old path.
     */
    public void moveLocalFile(File newTarget) {
        AttachmentLogger.writeAttachmentMoveLog("Move " + this.getClass().getSimpleName() + "@" + Integer.toHexString(this.hashCode()) + " from " + getLocalPath() + " to " + newTarget.getAbsolutePath());
        try {
            newTarget.createNewFile();
        } catch (IOException e) {
            LogEx.e(e);
        }
        File oldLocation = getLocalFile(null);
        if (oldLocation.renameTo(newTarget)) {
            this.localUrl = newTarget.getAbsolutePath();
        }
    }

    /**
     * Content lives in the local file, not in memory, so this returns an empty array and setData
     * ignores its input.
     */
    @Override
    public byte[] getData(Context context) {
        return new byte[0];
    }

    @Override
    public void setData(byte[] data, ContextWrapper context) {
        // nicht verwendet
    }

    /**
     * Clamps the file length to int, e.g. a file of 3,000,000,000 bytes reports Integer.MAX_VALUE;
     * a missing file reports 0, since File.length returns 0 for it.
     */
    @Override
    public int getSize(ContextWrapper context) {
        if (localUrl != null) {
            File localFile = new File(localUrl);
            if (localFile.length() < Integer.MAX_VALUE) {
                return (int) localFile.length();
            } else {
                return Integer.MAX_VALUE;
            }
        } else {
            // No local location given, use default size
            return super.getSize(context);
        }

    }

    /**
     * The listener is told PENDING before the task starts, then the task runs on the thread pool
     * with the remote URL as its only argument.
     */
    public void initDownload(ContextWrapper context, IAttachmentDownloadInitiator dlm,
                             AttachmentDownloadClient.DownloadUpdateListener downloadUpdateListener) {
        // Konvertiere URL
        InitDownloadTask idt = new InitDownloadTask(context, dlm);

        if (downloadUpdateListener != null) {
            HttpDownloadInformation downloadStateUpdate = new HttpDownloadInformation(HttpDownloadState.PENDING, null, null);
            downloadUpdateListener.onUrlAttachmentUpdate(this, downloadStateUpdate);
        }

        idt.executeOnThreadPool(getUrl());
    }

    @Override
    public String getLocalPath() {
        return localUrl;
    }

    @Override
    public void setDownloadState(HttpDownloadState downloadState) {
        this.downloadState = downloadState;
    }

    public HttpDownloadState getDownloadState() {
        return this.downloadState;
    }
}
