package de.obvitix.mobile.android.spedionapp.model.msg.attachment;

import de.obvitix.mobile.android.spedionapp.model.msg.attachment.filestorage.AbstractPathBasedAttachmentStorage;

/**
 * Temporary copies of attachments that are not yet part of a sent message (see
 * SDCardBasedAttachment.getAttachmentTempDir).
 */
public class TempAttachmentFileStorage extends AbstractPathBasedAttachmentStorage {

	public static final String PATH = "Attachments/Temp";

	@Override
	protected String getBasePath() {
		return PATH;
	}
}
