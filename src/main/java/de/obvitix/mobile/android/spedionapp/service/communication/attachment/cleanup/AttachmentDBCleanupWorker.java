/*
 * First the cleanup builds the set of attachment uuids that stored messages still use. It then
 * walks the file storage and the attachment database and deletes each ID that is old enough and
 * not in that set. Last, it deletes each downloaded update that UpdateDownloadStorage reports as
 * no longer needed. start runs all of this on a new thread. stop only sets a flag that the
 * deletion loops check, so a run in progress ends early but still finishes the step it is on. Any
 * exception stops the run and is logged, and the summary is written only after a run that
 * succeeds.
 */
package de.obvitix.mobile.android.spedionapp.service.communication.attachment.cleanup;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.base.util.log.LogFileWriter;
import de.obvitix.mobile.android.spedionapp.model.data.DataType;
import de.obvitix.mobile.android.spedionapp.model.msg.attachment.IAttachment;
import de.obvitix.mobile.android.spedionapp.model.msg.attachment.IAttachmentStorage;
import de.obvitix.mobile.android.spedionapp.model.msg.attachment.SQLLiteDBBufferdAttachment;
import de.obvitix.mobile.android.spedionapp.model.msg.attachment.filestorage.AttachmentDatabase;
import de.obvitix.mobile.android.spedionapp.model.msg.attachment.filestorage.AttachmentFileStorage;
import de.obvitix.mobile.android.spedionapp.model.msg.definition.IMessage;
import de.obvitix.mobile.android.spedionapp.model.msg.list.MessageList;
import de.obvitix.mobile.android.spedionapp.preferences.FixPrefs;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.IDataProcessingServiceInterface;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.IServiceWorker;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.datastorage.DataStorageManager;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;
import de.obvitix.mobile.android.spedionapp.util.update.UpdateDownloadStorage;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

/**
 * Once per service start, deletes attachment data that no stored message refers to any more
 * (incoming attachments of tours, text messages and commands) and downloaded update files that are
 * no longer pending. Data younger than a day is kept, as it may belong to a message in the making.
 */
public class AttachmentDBCleanupWorker implements IServiceWorker {

	/**
	 * 24 * 60 * 60 * 1000 = 86,400,000 ms, one day.
	 */
	private static final long MIN_AGE_IN_MS = 24 * 60 * 60 * 1000L;

	private final ContextWrapper context;
	private final IDataProcessingServiceInterface dataProcessingService;
	/**
	 * The flag is volatile so that the cleanup thread sees a stop() called from another thread.
	 */
	private volatile boolean stopped = false;

	public AttachmentDBCleanupWorker(ContextWrapper context, IDataProcessingServiceInterface dataProcessingService) {
		this.context = context;
		this.dataProcessingService = dataProcessingService;
	}

	/**
	 * Writes the text to the log and also appends it to /Logs/AttachmentDBCleanupLog.txt.
	 */
	public static void writeLog(String text) {
		LogEx.v(text);
		LogFileWriter.write(text, "/Logs/", "AttachmentDBCleanupLog.txt");
	}

	/**
	 * Only SQLLiteDBBufferdAttachment entries add their uuid to the set, and messages with no
	 * attachment list are skipped. If reading any storage throws, the exception reaches cleanup
	 * before any deletion, so an incomplete set never causes data to be deleted.
	 */
	private Set<String> collectUsedAttachmentIds() throws IOException {
		Set<String> used = new HashSet<>();
		MessageList messages = new MessageList();
		messages.addAll(dataProcessingService.getIncomingMessages());
		messages.addAll(dataProcessingService.getOutgoingMessages());
		messages.addAll(DataStorageManager.getInstance().getStorage(DataType.TOUR).getAll());
		messages.addAll(DataStorageManager.getInstance().getStorage(DataType.COMMAND).getAll());
		for (IMessage message : messages) {
			if (message.getAllAttachments() != null && message.getAllAttachments().attachments != null) {
				for (IAttachment attachment : message.getAllAttachments().attachments) {
					if (attachment instanceof SQLLiteDBBufferdAttachment) {
						used.add(((SQLLiteDBBufferdAttachment) attachment).uuid);
					}
				}
			}
		}
		return used;
	}

	/**
	 * Both storages are checked against the same set of uuids. Any ID that has no timestamp counts
	 * as old. For example, data modified 25 h ago (90,000,000 ms) is deleted if unused, while data
	 * modified 23 h ago is kept. The loop breaks when stopped is set, but empty directories are
	 * still cleared.
	 */
	private int deleteUnused(IAttachmentStorage storage, Set<String> used) {
		int count = 0;
		long now = System.currentTimeMillis();
		for (String id : storage.getAllAttachmentIDs()) {
			if (stopped) {
				break;
			}
			Long lastModified = storage.getLastModifyTimestamp(id);
			boolean isOld = lastModified == null || (now - lastModified) > MIN_AGE_IN_MS;
			if (isOld && !used.contains(id)) {
				storage.delete(id);
				count++;
			}
		}
		storage.clearEmptyDirectories();
		return count;
	}

	private void cleanup() {
		try {
			// The used set must be complete before either storage is touched, because deleteUnused
			// removes every old ID that is missing from it.
			Set<String> used = collectUsedAttachmentIds();
			int deletedFiles = deleteUnused(new AttachmentFileStorage(context), used);
			int deletedEntries = deleteUnused(new AttachmentDatabase(context), used);

			int deletedUpdates = 0;
			UpdateDownloadStorage updateDownloadStorage = new UpdateDownloadStorage(context);
			// Update files are judged only by isAttachmentNeededForFurtherUsage, without the age
			// limit or the used set. Once stopped is set, the rest are skipped rather than the
			// loop breaking.
			for (String id : updateDownloadStorage.getAllAttachmentIDs()) {
				if (!stopped && !updateDownloadStorage.isAttachmentNeededForFurtherUsage(id)) {
					updateDownloadStorage.delete(id);
					deletedUpdates++;
				}
			}
			writeLog("Cleanup done - used: " + used.size() + ", deleted files: " + deletedFiles
					+ ", deleted db entries: " + deletedEntries + ", deleted updates: " + deletedUpdates);
		} catch (Exception e) {
			LogEx.e("AttachmentDB cleanup failed", e);
		}
	}

	@Override
	public boolean isEnabled() {
		// Cleanup runs unless the fixed preference that disables it is set.
		return !PrefsHelper.loadBooleanPref(context, FixPrefs.ATTACHMENT_CLEANUP_TEMPORARILY_DISABLED);
	}

	/**
	 * The cleanup runs on its own thread; UpdateDownloadStorage asks the server for the pending
	 * updates.
	 */
	@Override
	public void start() {
		// The flag is reset first so that a start after stop runs again. Each call starts a new
		// thread.
		stopped = false;
		new Thread(this::cleanup, "AttachmentDBCleanup").start();
	}

	@Override
	public void stop() {
		// Setting this flag does not interrupt the collection of used IDs. Only the deletion loops
		// check it.
		stopped = true;
	}

	@Override
	public void dispose() {
	}
}
