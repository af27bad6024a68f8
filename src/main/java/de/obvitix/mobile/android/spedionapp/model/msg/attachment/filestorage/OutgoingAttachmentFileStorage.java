package de.obvitix.mobile.android.spedionapp.model.msg.attachment.filestorage;

import de.obvitix.mobile.android.base.util.file.FileHelper;

import java.io.File;

/**
 * Attachment files of messages waiting in the outgoing queue, kept as
 * outgoing/&lt;message id&gt;/&lt;hash&gt;/&lt;name&gt; (see SDCardBasedAttachment).
 */
public class OutgoingAttachmentFileStorage extends AbstractPathBasedAttachmentStorage {

	/**
	 * Only the folder name: the folder itself is FileHelper's outgoing attachments folder.
	 */
	@Override
	protected String getBasePath() {
		return getDirectory().getName();
	}

	@Override
	protected File getDirectory() {
		return FileHelper.getOutgoingAttachmentsFolder();
	}
}
