package de.obvitix.mobile.android.spedionapp.model.msg.attachment.filestorage;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.model.msg.attachment.AttachmentLogger;
import de.obvitix.mobile.android.spedionapp.model.msg.attachment.IAttachmentWithData;
import de.obvitix.mobile.android.spedionapp.model.msg.definition.IMessage;

import java.io.File;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Local copies of uploaded attachments of sent messages, kept as
 * Sent/&lt;message id&gt;/&lt;hash&gt;/&lt;name&gt;. Only the newest MAX_NR_OF_FILES files are kept.
 */
public class SentAttachmentFileStorage extends AbstractPathBasedAttachmentStorage {

	public static final String PATH = "Attachments/Sent";
	public static final int MAX_NR_OF_FILES = 100;

	/**
	 * The parent folders are created; the file itself is not.
	 */
	public static File getPathForAttachment(IMessage message, IAttachmentWithData attachment, ContextWrapper context) {
		final File file = new File(new SentAttachmentFileStorage().getDirectory(),
				message.getID() + File.separator + attachment.getHashMD5(context) + File.separator + attachment.getName());
		file.getParentFile().mkdirs();
		return file;
	}

	/**
	 * Deletes the oldest files until at most MAX_NR_OF_FILES are left, then the emptied folders.
	 */
	public static void deleteOldestFiles(ContextWrapper context) {
		final SentAttachmentFileStorage storage = new SentAttachmentFileStorage();
		final List<File> files = storage.getAllFiles();
		if (files.size() <= MAX_NR_OF_FILES) {
			return;
		}
		Collections.sort(files, new Comparator<File>() {
			@Override
			public int compare(File a, File b) {
				return Long.compare(a.lastModified(), b.lastModified());
			}
		});
		for (File file : files.subList(0, files.size() - MAX_NR_OF_FILES)) {
			AttachmentLogger.writeAttachmentMoveLog("Delete sent attachment " + file.getAbsolutePath());
			file.delete();
		}
		storage.clearEmptyDirectories();
	}

	@Override
	protected String getBasePath() {
		return PATH;
	}
}
