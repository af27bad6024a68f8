/*
 * Serves a downloaded file to a TruckBox over Bluetooth. A JSON request from the box starts an
 * HTTP download into a session-prefixed file in the firmware folder. When the file is ready, its
 * size and MD5 hash are sent to the box, which then pulls the file block by block until it reports
 * completion. Incoming data is posted to one handler thread, parsed with Gson into a class chosen
 * by data type, and dispatched back through the visit methods. The current session is held in one
 * context that is cached in memory and persisted as XML in preferences, and start() must run
 * before any data is processed.
 */
package de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.bluetooth;

import android.content.ContextWrapper;
import android.text.format.DateUtils;
import android.webkit.URLUtil;

import de.obvitix.mobile.android.base.util.download.DownloadManagerHelper;
import de.obvitix.mobile.android.base.util.download.HttpDownloadInformation;
import de.obvitix.mobile.android.base.util.download.IDownloadableAttachment;
import de.obvitix.mobile.android.base.util.download.SimpleDownloadableAttachment;
import de.obvitix.mobile.android.base.util.file.FileHelper;
import de.obvitix.mobile.android.base.util.log.LogFileWriter;
import de.obvitix.mobile.android.spedionapp.service.downloadmanager.ObvitixDownloadManager;
import de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.model.TruckBoxGsonBuilder;
import de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.model.fileDownload.AbstractTruckBoxFileDownloadIncomingMessage;
import de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.model.fileDownload.AbstractTruckBoxFileDownloadMessage;
import de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.model.fileDownload.ITruckBoxFileDownloadMessageVistor;
import de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.model.fileDownload.TruckBoxFileDownloadBlockRequestMessage;
import de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.model.fileDownload.TruckBoxFileDownloadBlockResponseMessage;
import de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.model.fileDownload.TruckBoxFileDownloadCompletedMessage;
import de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.model.fileDownload.TruckBoxFileDownloadContext;
import de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.model.fileDownload.TruckBoxFileDownloadErrorMessage;
import de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.model.fileDownload.TruckBoxFileDownloadReadyMessage;
import de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.model.fileDownload.TruckBoxFileDownloadRequestMessage;
import de.obvitix.mobile.android.spedionapp.util.handler.SeperateThreadHandler;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;
import de.obvitix.mobile.base.utils.encoding.HashBuilder;
import de.obvitix.mobile.base.utils.round.RoundHelper;
import de.obvitix.mobile.base.utils.serializer.SimpleXMLSerializer;

import java.io.File;
import java.util.HashMap;

import com.google.gson.Gson;

public class TruckBoxFileDownloader implements
		DownloadManagerHelper.DownloadListener,
		TruckBoxBluetoothDataRouter.ITruckBoxBluetoothFileDownloadDataRouterListener,
		ITruckBoxFileDownloadMessageVistor {

	/**
	 * Chooses the Gson target class for each incoming data type; processFileDownloadData drops any
	 * type missing from this map without logging it.
	 */
	public static HashMap<String, Class<? extends AbstractTruckBoxFileDownloadIncomingMessage>> truckBoxDataTypeToClassMapping = new HashMap<String, Class<? extends AbstractTruckBoxFileDownloadIncomingMessage>>();
	static {
		truckBoxDataTypeToClassMapping.put(TruckBoxDataType.FILE_DOWNLOAD_REQUEST, TruckBoxFileDownloadRequestMessage.class);
		truckBoxDataTypeToClassMapping.put(TruckBoxDataType.FILE_DOWNLOAD_BLOCK_REQUEST, TruckBoxFileDownloadBlockRequestMessage.class);
		truckBoxDataTypeToClassMapping.put(TruckBoxDataType.FILE_DOWNLOAD_COMPLETED, TruckBoxFileDownloadCompletedMessage.class);
	}

	public static final String TRUCK_BOX_FILE_DOWNLOADER_LOG_TXT = "TruckBoxFileDownloaderLog.txt";
	/**
	 * Relative folder for all session files; startDownload prunes it and the completed message
	 * clears it.
	 */
	public final static String TRUCK_BOX_FIRMWARE_PATH = "TruckBox/Firmware/";

	/**
	 * Read only through getDownloadContext, which lazily loads the persisted copy, and written
	 * only through saveNewDownloadContext, which persists it, so memory and preferences stay in
	 * step.
	 */
	private TruckBoxFileDownloadContext downloadContextAccessOnlyViaGetter;
	private ITruckboxDataSender truckboxDataSender;

	private ContextWrapper contextWrapper;
	private ObvitixDownloadManager downloadManager;
	private final Gson gson = TruckBoxGsonBuilder.create();
	private SeperateThreadHandler seperateThreadHandler;
	/**
	 * Last logged progress percentage, used to throttle update logging; null means nothing has
	 * been logged for the current download, and startDownload resets it before each new download.
	 */
	private Integer lastDownloadProgressInPercent = null;

	/**
	 * Registers for download callbacks at once, but the handler thread is only initialized by
	 * start(), so box data arriving earlier is not processed.
	 */
	public TruckBoxFileDownloader(final ContextWrapper contextWrapper, final ITruckboxDataSender truckboxDataSender) {
		this.contextWrapper = contextWrapper;
		this.truckboxDataSender = truckboxDataSender;
		downloadManager = new ObvitixDownloadManager(contextWrapper);
		downloadManager.addDownloadListener(this);
		seperateThreadHandler = new SeperateThreadHandler("TruckBoxFileDownloader");
	}

	/**
	 * If loading throws, the error is logged and null is returned; the field stays null, so the
	 * next call tries loading again.
	 */
	private TruckBoxFileDownloadContext getDownloadContext() {
		if (downloadContextAccessOnlyViaGetter == null) {
			try {
				downloadContextAccessOnlyViaGetter = PrefsHelper.loadXmlPref(contextWrapper, "TRUCKBOX_FILE_DOWNLOAD_CONTEXT", TruckBoxFileDownloadContext.class);
			} catch (Exception e) {
				LogEx.e(e);
			}
		}
		return downloadContextAccessOnlyViaGetter;
	}

	/**
	 * Only called when the message's session did not match, so an open session means a mismatch;
	 * either way the error echoes the message's own session id.
	 */
	private void handleDownloadSessionError(AbstractTruckBoxFileDownloadMessage message) {
		if (isDownloadSessionOpen()) {
			// A different session is currently open
			sendToTruckBox(new TruckBoxFileDownloadErrorMessage(message.session, "Session mismatch: Request:" + message.session + " - Currently open session: "
					+ getDownloadContext().truckBoxFileDownloadRequestMessage.session));
		} else {
			sendToTruckBox(new TruckBoxFileDownloadErrorMessage(message.session, "No download session open"));
		}
	}

	/**
	 * Download callbacks are matched to the current session by local path. Because the file name
	 * carries the session prefix (session 42 gives ".../TruckBox/Firmware/42_fw.bin"), a download
	 * path that lacks the current session's prefix does not match.
	 */
	private boolean isDownloadInfoForCurrentContext(IDownloadableAttachment attachment) {
		return getDownloadContext() != null && getDownloadContext().truckBoxFileDownloadRequestMessage != null && getDownloadContext().fileDownload != null && attachment != null
				&& getDownloadContext().fileDownload.getLocalPath().equals(attachment.getLocalPath());
	}

	/**
	 * A session counts as open only with a positive id; startDownload rejects 0.
	 */
	private boolean isDownloadSessionOpen() {
		return getDownloadContext() != null && getDownloadContext().truckBoxFileDownloadRequestMessage != null && getDownloadContext().truckBoxFileDownloadRequestMessage.session > 0;
	}

	private boolean isRequestForCurrentContext(final AbstractTruckBoxFileDownloadMessage message) {
		return isDownloadSessionOpen() && message != null && getDownloadContext().truckBoxFileDownloadRequestMessage.session == message.session;
	}

	/**
	 * Reports the finished file's byte length and MD5 hash so the box can check the blocks it
	 * reassembles; it expects a saved context, which startDownload always writes first.
	 */
	private void onDownloadDone() {
		TruckBoxFileDownloadReadyMessage truckBoxFileDownloadReadyMessage = new TruckBoxFileDownloadReadyMessage();
		truckBoxFileDownloadReadyMessage.session = getDownloadContext().truckBoxFileDownloadRequestMessage.session;
		truckBoxFileDownloadReadyMessage.size = getDownloadContext().getFile().length();
		truckBoxFileDownloadReadyMessage.hash = HashBuilder.getHashMD5(getDownloadContext().getFile());
		sendToTruckBox(truckBoxFileDownloadReadyMessage);
	}

	/**
	 * Runs on the handler thread. Parse failures and exceptions thrown by the visit handlers are
	 * logged here and are not reported to the box.
	 */
	private void processFileDownloadData(String data, String truckBoxDataType) {
		try {
			if (data != null && truckBoxDataTypeToClassMapping.containsKey(truckBoxDataType)) {
				AbstractTruckBoxFileDownloadIncomingMessage abstractTruckBoxFileDownloadIncomingMessage = gson.fromJson(data, truckBoxDataTypeToClassMapping.get(truckBoxDataType));
				if (abstractTruckBoxFileDownloadIncomingMessage != null) {
					abstractTruckBoxFileDownloadIncomingMessage.visit(this);
				} else {
					LogEx.e("Failed to parse file download data" + data);
				}
			}
		} catch (Exception e) {
			LogEx.e("Failed to parse file download data" + data, e);
		}

	}

	/**
	 * Memory is updated before persisting, so if serialization or saving fails, this instance
	 * still uses the new context.
	 */
	private void saveNewDownloadContext(final TruckBoxFileDownloadContext downloadContextAccessOnlyViaGetter) {
		this.downloadContextAccessOnlyViaGetter = downloadContextAccessOnlyViaGetter;
		try {
			PrefsHelper.saveString(contextWrapper, "TRUCKBOX_FILE_DOWNLOAD_CONTEXT", SimpleXMLSerializer.serializeToString(downloadContextAccessOnlyViaGetter));
		} catch (Exception e) {
			LogEx.e(e);
		}

	}

	/**
	 * Serializes once and sends that string. For block responses the data field is then nulled and
	 * the message serialized again just for the log, so the caller's message object no longer
	 * holds its payload after this call.
	 */
	private void sendToTruckBox(AbstractTruckBoxFileDownloadMessage message) {
		String data = message.toJson(gson);
		truckboxDataSender.sendDataToBox(data);
		if (message instanceof TruckBoxFileDownloadBlockResponseMessage) {
			// Avoid logfile get too large
			((TruckBoxFileDownloadBlockResponseMessage) message).data = null;
			writeLog("Send to truckbox (data is removed from logging!!!): " + message.toJson(gson));
		} else {
			writeLog("Send to truckbox: " + data);
		}
	}

	private void startDownload(TruckBoxFileDownloadRequestMessage message) {
		try {
			// Session 0 would count as closed in isDownloadSessionOpen, so it is refused up front.
			if (message.session == 0) {
				// Invalid session
				writeLog("Invalid session " + message.session);
				sendToTruckBox(new TruckBoxFileDownloadErrorMessage(message.session, "Invalid session " + message.session));
				return;
			}
			// URLUtil guesses a file name from the URL, and the session prefix ties the local file
			// to this session, so the downloaded file name "fw.bin" in session 42 becomes
			// "42_fw.bin".
			String name = message.session + "_" + URLUtil.guessFileName(message.url, null, null);
			writeLog("Start download of :" + gson.toJson(message));

			// Clear old stuff
			FileHelper.deleteFilesOlderThan(FileHelper.getDirInObvitixFolder(TruckBoxFileDownloader.TRUCK_BOX_FIRMWARE_PATH), DateUtils.DAY_IN_MILLIS * 4);
			// First files older than four days are removed, then every file not starting with this
			// session's prefix, so at most this session's own earlier file remains for reuse.
			FileHelper.deleteFilesThatDoNotStartWithPrefix(FileHelper.getDirInObvitixFolder(TruckBoxFileDownloader.TRUCK_BOX_FIRMWARE_PATH), message.session + "_");

			File downloadTarget = FileHelper.getFileInObvitixFolder(TruckBoxFileDownloader.TRUCK_BOX_FIRMWARE_PATH, name);
			SimpleDownloadableAttachment simpleDownloadableAttachment = new SimpleDownloadableAttachment(name, downloadTarget.getAbsolutePath());
			// The context is saved before the download starts so the download callbacks can match
			// against it.
			saveNewDownloadContext(new TruckBoxFileDownloadContext(message, simpleDownloadableAttachment));

			// A non-empty file with this session's name is treated as complete and reported ready
			// without downloading again.
			if (downloadTarget.exists() && downloadTarget.length() > 0) {
				writeLog("File already downloaded. Reuse it. " + downloadTarget.getAbsolutePath() + " - " + downloadTarget.length());
				// Just sent a "ready" to truckbox
				onDownloadDone();
			} else {

				lastDownloadProgressInPercent = null;

				// Start download
				downloadManager.initDownload(contextWrapper, simpleDownloadableAttachment, message.url, true);
				writeLog("Started download to :" + downloadTarget.getAbsolutePath());
			}
		} catch (Exception e) {
			writeLog("Failed to start download", e);

			// Any failure while preparing or starting the download is reported to the box with the
			// exception message.
			sendToTruckBox(new TruckBoxFileDownloadErrorMessage(message.session, "Failed to start download: " + e.getMessage()));
		}
	}

	// Listens to {@link TruckBoxBluetoothDataRouter}
	@Override
	public void onFileDownloadData(final String truckBoxDataType, final String data) {
		// Called on the router's thread; posting to the handler makes parsing, file reads and
		// sends run one at a time on a single thread. When no handler is available, the data is
		// dropped with a log entry.
		try {
			if (seperateThreadHandler != null && seperateThreadHandler.getHandler() != null) {
				seperateThreadHandler.getHandler().post(new Runnable() {
					@Override
					public void run() {
						processFileDownloadData(data, truckBoxDataType);
					}
				});
			} else {
				LogEx.e("Failed to parse file download data. Handler is null.");
			}
		} catch (Exception e) {
			LogEx.e("Failed to parse file download data" + data, e);
		}

	}

	// {@link DownloadManagerHelper.DownloadListener}: download failed
	@Override
	public void onUrlAttachmentFailed(final IDownloadableAttachment iDownloadableAttachment, String message) {
		// Every failure is logged, but only a failure of the current session's file is reported to
		// the box.
		writeLog("Failed download to :" + iDownloadableAttachment.getLocalPath());
		// Check if it is our download
		if (isDownloadInfoForCurrentContext(iDownloadableAttachment)) {
			sendToTruckBox(new TruckBoxFileDownloadErrorMessage(getDownloadContext().truckBoxFileDownloadRequestMessage.session, message));
		}
	}

	// {@link DownloadManagerHelper.DownloadListener}: download finished
	@Override
	public void onUrlAttachmentFinished(final IDownloadableAttachment iDownloadableAttachment) {
		writeLog("Finished download to :" + iDownloadableAttachment.getLocalPath());

		// Check if it is our download
		if (isDownloadInfoForCurrentContext(iDownloadableAttachment)) {
			// Finishing the current session's download triggers the ready message that lets the
			// box start requesting blocks.
			onDownloadDone();
		}
	}

	// {@link DownloadManagerHelper.DownloadListener}: download started
	@Override
	public void onUrlAttachmentStarted(IDownloadableAttachment iDownloadableAttachment) {
		writeLog("Started download to :" + iDownloadableAttachment.getLocalPath());
	}

	// {@link DownloadManagerHelper.DownloadListener}: download update
	@Override
	public void onUrlAttachmentUpdate(final IDownloadableAttachment iDownloadableAttachment, final HttpDownloadInformation downloadInformation) {
		int percent = downloadInformation.getDownloadProgressInPercent();
		// An update is skipped when its percent lies in [last, last + 2). With last = 10, updates
		// at 10 and 11 are skipped and 12 is logged; a drop below last, say to 8, is logged too.
		if (lastDownloadProgressInPercent != null && lastDownloadProgressInPercent.intValue() <= percent
				&& lastDownloadProgressInPercent.intValue() + 2 > percent) {
			// Skip - Avoid log explosion
			return;
		}
		writeLog("Download update :" + iDownloadableAttachment.getLocalPath() + " | " + downloadInformation.getStatus() + " | " + downloadInformation.getDownloadedBytes() + " | "
				+ downloadInformation.getTotalBytes() + " | " + percent + " % done ");
		lastDownloadProgressInPercent = Integer.valueOf(percent);
	}

	/**
	 * Must be called before box data can be processed, since onFileDownloadData needs the handler
	 * this initializes.
	 */
	public void start() {
		writeLog("start");
		seperateThreadHandler.init();
	}

	/**
	 * After this, incoming box data can no longer be processed until the handler is initialized
	 * again.
	 */
	public void stop() {
		writeLog("stop");
		seperateThreadHandler.destroy();
	}

	@Override
	public void visit(TruckBoxFileDownloadRequestMessage truckBoxFileDownloadRequestMessage) {
		startDownload(truckBoxFileDownloadRequestMessage);
	}

	/**
	 * Writes to the verbose log and to the dedicated downloader log file.
	 */
	public void writeLog(final String text) {
		LogEx.v(text);
		LogFileWriter.writeLargeLog(text, TRUCK_BOX_FILE_DOWNLOADER_LOG_TXT);
	}

	@Override
	public void visit(TruckBoxFileDownloadBlockRequestMessage truckBoxFileDownloadBlockRequestMessage) {
		writeLog("Received TruckBoxFileDownloadBlockRequestMessage: " + gson.toJson(truckBoxFileDownloadBlockRequestMessage));
		if (isRequestForCurrentContext(truckBoxFileDownloadBlockRequestMessage)) {
			File file = getDownloadContext().getFile();
			try {
				long fileLengthTotal = getDownloadContext().getFile().length();
				// Blocks are fixed size from the original request, so blockId 3 with blockSize 512
				// starts at byte 1536.
				long offsetInBytes = truckBoxFileDownloadBlockRequestMessage.blockId * getDownloadContext().truckBoxFileDownloadRequestMessage.blockSize;
				// An offset equal to the file length passes this check; only offsets beyond the
				// end are refused.
				if (offsetInBytes > fileLengthTotal) {
					sendToTruckBox(new TruckBoxFileDownloadErrorMessage(truckBoxFileDownloadBlockRequestMessage.session, "Offset of " + offsetInBytes
							+ " byte (=blockId * blockSize) is larger then file size ( " + fileLengthTotal + " byte)."));
					return;
				}
				byte[] bytes = FileHelper.getBytesFromFile(file, offsetInBytes, getDownloadContext().truckBoxFileDownloadRequestMessage.blockSize);
				TruckBoxFileDownloadBlockResponseMessage truckBoxFileDownloadBlockResponseMessage = new TruckBoxFileDownloadBlockResponseMessage();
				truckBoxFileDownloadBlockResponseMessage.session = truckBoxFileDownloadBlockRequestMessage.session;
				truckBoxFileDownloadBlockResponseMessage.blockId = truckBoxFileDownloadBlockRequestMessage.blockId;
				truckBoxFileDownloadBlockResponseMessage.data = bytes;
				sendToTruckBox(truckBoxFileDownloadBlockResponseMessage);
				// Progress is counted as the bytes sent up to the end of this block, in double
				// arithmetic to avoid integer division: 512 bytes at offset 1536 of a 4096-byte
				// file gives 2048 / 4096 * 100 = 50.0 %.
				double downBytes = bytes.length + offsetInBytes;
				writeLog("Send TruckBoxFileDownloadBlockResponseMessage with " + bytes.length + " bytes - " + offsetInBytes + " of " + fileLengthTotal + " -> "
						+ RoundHelper.round(downBytes / fileLengthTotal * 100.0, 2) + " %");
			} catch (Exception e) {
				writeLog("Failed to read the data ", e);
				// Read errors go back to the box with the request's session so it can stop or
				// retry.
				sendToTruckBox(new TruckBoxFileDownloadErrorMessage(truckBoxFileDownloadBlockRequestMessage.session, "Error at reading file: " + e.getMessage()));
			}
		} else {
			handleDownloadSessionError(truckBoxFileDownloadBlockRequestMessage);
		}
	}

	/**
	 * Error variant: logs at error level, and the file entry appends only the exception message.
	 */
	public void writeLog(final String text, final Exception e) {
		LogEx.e(text, e);
		LogFileWriter.writeLargeLog(text + ":" + e.getMessage(), TRUCK_BOX_FILE_DOWNLOADER_LOG_TXT);
	}

	@Override
	public void visit(TruckBoxFileDownloadCompletedMessage truckBoxFileDownloadCompletedMessage) {
		writeLog("Received TruckBoxFileDownloadCompletedMessage: " + gson.toJson(truckBoxFileDownloadCompletedMessage));
		if (isRequestForCurrentContext(truckBoxFileDownloadCompletedMessage)) {
			writeLog("File transfer completed");
			// Completion deletes every file in the firmware folder; the saved context is left
			// unchanged.
			FileHelper.clearDir(FileHelper.getDirInObvitixFolder(TRUCK_BOX_FIRMWARE_PATH));
		} else {
			handleDownloadSessionError(truckBoxFileDownloadCompletedMessage);
		}
	}

}
