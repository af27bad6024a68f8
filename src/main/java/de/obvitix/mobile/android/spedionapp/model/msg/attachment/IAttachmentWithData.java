package de.obvitix.mobile.android.spedionapp.model.msg.attachment;

import android.content.ContextWrapper;

/**
 * Attachment whose content is available on the device, so it can be uploaded or cached by its
 * hash.
 */
public interface IAttachmentWithData extends IAttachment {

	/**
	 * MD5 of the content, used to find attachments that were already uploaded.
	 */
	String getHashMD5(ContextWrapper context);
}
