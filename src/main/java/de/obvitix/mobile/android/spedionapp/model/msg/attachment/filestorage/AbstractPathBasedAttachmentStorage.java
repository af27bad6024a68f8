package de.obvitix.mobile.android.spedionapp.model.msg.attachment.filestorage;

import de.obvitix.mobile.android.base.util.file.FileHelper;
import de.obvitix.mobile.android.spedionapp.model.msg.attachment.IAttachmentStorage;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Attachment storage on a folder of the Obvitix folder. The id of an attachment is the path of its
 * file relative to that folder, e.g. "4711/ab12/photo.jpg".
 */
public abstract class AbstractPathBasedAttachmentStorage implements IAttachmentStorage {

	/**
	 * Folder of the storage, relative to the Obvitix folder.
	 */
	protected abstract String getBasePath();

	protected File getDirectory() {
		return FileHelper.getDirOnSDinObvitixFolder(getBasePath());
	}

	private static void collectFiles(File dir, List<File> result) {
		final File[] files = dir.listFiles();
		if (files != null) {
			for (File file : files) {
				if (file.isDirectory()) {
					collectFiles(file, result);
				} else {
					result.add(file);
				}
			}
		}
	}

	/**
	 * Deletes empty sub folders, deepest first. Returns whether dir is empty afterwards.
	 */
	private static boolean deleteEmptyDirectories(File dir) {
		final File[] files = dir.listFiles();
		boolean empty = true;
		if (files != null) {
			for (File file : files) {
				if (!file.isDirectory() || !deleteEmptyDirectories(file) || !file.delete()) {
					empty = false;
				}
			}
		}
		return empty;
	}

	protected List<File> getAllFiles() {
		final List<File> files = new ArrayList<File>();
		collectFiles(getDirectory(), files);
		return files;
	}

	@Override
	public void clearEmptyDirectories() {
		deleteEmptyDirectories(getDirectory());
	}

	@Override
	public long countAttachments() {
		return getAllFiles().size();
	}

	@Override
	public void delete(String attachmentId) {
		final File file = getFile(attachmentId);
		if (file.exists()) {
			file.delete();
		}
	}

	@Override
	public List<String> getAllAttachmentIDs() {
		final String basePath = getDirectory().getAbsolutePath() + File.separator;
		final List<String> ids = new ArrayList<String>();
		for (File file : getAllFiles()) {
			ids.add(file.getAbsolutePath().substring(basePath.length()));
		}
		return ids;
	}

	@Override
	public File getFile(String attachmentId) {
		return new File(getDirectory(), attachmentId);
	}

	/**
	 * 0 for a missing file.
	 */
	@Override
	public Long getLastModifyTimestamp(String attachmentId) {
		return getFile(attachmentId).lastModified();
	}

	@Override
	public long getStorageSize() {
		long size = 0;
		for (File file : getAllFiles()) {
			size += file.length();
		}
		return size;
	}
}
