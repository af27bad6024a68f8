/*
 * Runs attachment downloads inside the service through an ObvitixDownloadManager and forwards
 * every state change to a single DownloadUpdateListener. The constructor registers this worker as
 * the manager's download listener, so the started, update, finished and failed callbacks all pass
 * through here. Each of them first stores the state on the attachment and then tells the listener.
 * Downloads start from three places: an attachment whose URL is known, a screen's
 * DownloadAttachmentProcessBundle, and a sweep over all stored incoming text messages and tours.
 * getStatus answers a screen's state query by filling in the bundle. The IServiceWorker lifecycle
 * methods leave the manager and its downloads as they are.
 */
package de.obvitix.mobile.android.spedionapp.service.downloadmanager;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.base.util.download.DownloadManagerHelper;
import de.obvitix.mobile.android.base.util.download.HttpDownloadInformation;
import de.obvitix.mobile.android.base.util.download.HttpDownloadState;
import de.obvitix.mobile.android.base.util.download.IDownloadableAttachment;
import de.obvitix.mobile.android.base.util.download.SimpleDownloadableAttachment;
import de.obvitix.mobile.android.base.util.file.FileHelper;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.AttachmentDownloadUpdateGetBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.DownloadAttachmentProcessBundle;
import de.obvitix.mobile.android.spedionapp.model.data.DataType;
import de.obvitix.mobile.android.spedionapp.model.msg.attachment.IMessageWithDownloadableAttachment;
import de.obvitix.mobile.android.spedionapp.model.msg.attachment.UrlBasedAttachment;
import de.obvitix.mobile.android.spedionapp.model.msg.definition.IMessage;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.IServiceWorker;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.datastorage.DataStorageManager;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;

import java.io.File;

/**
 * Downloads the attachments of messages and tours in the service (Android DownloadManager) and
 * reports state and progress to the listener, which passes them to the screens.
 */
public class AttachmentDownloadServiceWorker implements IServiceWorker, IAttachmentDownloadInitiator, DownloadManagerHelper.DownloadListener {

	/**
	 * Receives the state changes of all downloads this worker's manager runs.
	 */
	private final AttachmentDownloadClient.DownloadUpdateListener updateListener;
	private final ContextWrapper context;
	private final ObvitixDownloadManager downloadManager;

	public AttachmentDownloadServiceWorker(AttachmentDownloadClient.DownloadUpdateListener updateListener, ContextWrapper context) {
		this.updateListener = updateListener;
		this.context = context;
		this.downloadManager = new ObvitixDownloadManager(context);
		// Registering here, before any download is started, means no callback of the manager can
		// be missed.
		this.downloadManager.addDownloadListener(this);
	}

	private void notifyUpdate(IDownloadableAttachment attachment, HttpDownloadState state, Long totalBytes, Long downloadedBytes) {
		// The state is stored on the attachment before the listener is called, so a listener that
		// reads the attachment already sees the new state. Null byte counts mean the sizes are
		// unknown.
		attachment.setDownloadState(state);
		updateListener.onUrlAttachmentUpdate(attachment, new HttpDownloadInformation(state, totalBytes, downloadedBytes));
	}

	/**
	 * Without URL an existing file counts as downloaded.
	 */
	@Override
	public void initDownload(UrlBasedAttachment attachment, String url) {
		File localFile = attachment.getLocalPath() != null ? new File(attachment.getLocalPath()) : null;
		// Only a null URL together with an existing file skips the download. Example: url null and
		// a 2048-byte file present gives SUCCESSFUL with 2048 of 2048 bytes. With a URL the
		// download always runs, even over an existing file; a null URL without a file is still
		// handed to the manager.
		if (url == null && localFile != null && localFile.exists()) {
			notifyUpdate(attachment, HttpDownloadState.SUCCESSFUL, localFile.length(), localFile.length());
			return;
		}
		downloadManager.initDownload(context, attachment, url, true);
	}

	/**
	 * A download requested by a screen.
	 */
	public void initDownload(DownloadAttachmentProcessBundle bundle) {
		// The screen's attachment is rebuilt from its name and local path, so the callbacks for
		// this download carry a SimpleDownloadableAttachment and not the screen's own object.
		downloadManager.initDownload(context, new SimpleDownloadableAttachment(bundle.getAttachmentName(), bundle.getAttachmentLocalPath()), bundle.getUrl(), true);
	}

	/**
	 * Starts the downloads of all stored text messages and tours.
	 */
	public void initDownloadsForAllMessages() {
		for (DataType dataType : new DataType[]{DataType.INCOMINGTEXTMSG, DataType.TOUR}) {
			// Each data type has its own try, so a failure while reading the text messages still
			// lets the tour downloads start.
			try {
				for (IMessage message : DataStorageManager.getInstance().getStorage(dataType).getAll()) {
					if (message instanceof IMessageWithDownloadableAttachment) {
						((IMessageWithDownloadableAttachment) message).initAttachmentDownloads(context, this, true);
					}
				}
			} catch (Exception e) {
				LogEx.e("Attachment downloads of " + dataType + " not started", e);
			}
		}
	}

	/**
	 * Fills in the state of the bundle's attachment: a running download's, else SUCCESSFUL when its
	 * file exists.
	 */
	public void getStatus(AttachmentDownloadUpdateGetBundle bundle) {
		IDownloadableAttachment attachment = bundle.getAttachment();
		HttpDownloadState state = downloadManager.getDownloadState(attachment, context);
		File localFile = attachment.getLocalPath() != null ? new File(attachment.getLocalPath()) : null;
		// Only null, UNKNOWN and FAILED are replaced by SUCCESSFUL when the file exists. PENDING,
		// RUNNING, PAUSE and SUCCESSFUL from the manager are kept, whether or not a file is
		// present. A null path keeps whatever the manager reported.
		if ((state == null || state == HttpDownloadState.UNKNOWN || state == HttpDownloadState.FAILED) && localFile != null && localFile.exists()) {
			state = HttpDownloadState.SUCCESSFUL;
		}
		// Only the state goes back to the screen; both byte counts stay null here.
		bundle.setDownloadInfo(new HttpDownloadInformation(state, null, null));
	}

	/**
	 * A text for the info screens.
	 */
	public Object gatherDownloadInfos(ContextWrapper context) {
		return downloadManager.getInfosForAppInfos(context) + "; running downloads: " + downloadManager.getNrOfRunningDownloads(context);
	}

	public void quitDownload(ContextWrapper context, String localPath) {
		downloadManager.quitDownload(context, localPath);
	}

	public void quitAllRunningDownloads() {
		downloadManager.quitAllRunningDownloads(context);
	}

	public void deleteAllDownloadedFiles() {
		DownloadManagerLogFileWriter.writeLogFile("Delete all downloaded attachments");
		// Only the Attachments/Incoming folder is cleared. Running downloads are not stopped here;
		// quitAllRunningDownloads does that.
		FileHelper.clearDir(FileHelper.getDirInObvitixFolder("Attachments/Incoming"));
	}

	@Override
	public void onUrlAttachmentStarted(IDownloadableAttachment attachment) {
		notifyUpdate(attachment, HttpDownloadState.PENDING, null, null);
	}

	@Override
	public void onUrlAttachmentUpdate(IDownloadableAttachment attachment, HttpDownloadInformation downloadInformation) {
		// The manager's status is copied onto the attachment, and the information reaches the
		// listener unchanged.
		attachment.setDownloadState(downloadInformation.getStatus());
		updateListener.onUrlAttachmentUpdate(attachment, downloadInformation);
	}

	@Override
	public void onUrlAttachmentFinished(IDownloadableAttachment attachment) {
		// A finished download reports the file size as both total and downloaded bytes. Without a
		// local path both are 0, and a missing file also gives 0.
		long length = attachment.getLocalPath() != null ? new File(attachment.getLocalPath()).length() : 0;
		notifyUpdate(attachment, HttpDownloadState.SUCCESSFUL, length, length);
	}

	@Override
	public void onUrlAttachmentFailed(IDownloadableAttachment attachment, String errorMessage) {
		// The error text only goes into the log; the listener receives FAILED without it.
		DownloadManagerLogFileWriter.writeLogFile("Download of " + attachment.getName() + " failed: " + errorMessage);
		notifyUpdate(attachment, HttpDownloadState.FAILED, null, null);
	}

	@Override
	public boolean isEnabled() {
		// Always enabled. start, stop and dispose do nothing, so downloads keep running through
		// the worker's lifecycle.
		return true;
	}

	@Override
	public void start() {
	}

	@Override
	public void stop() {
	}

	@Override
	public void dispose() {
	}
}
