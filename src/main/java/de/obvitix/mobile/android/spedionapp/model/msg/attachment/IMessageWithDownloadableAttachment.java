package de.obvitix.mobile.android.spedionapp.model.msg.attachment;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.service.downloadmanager.IAttachmentDownloadInitiator;

/**
 * Message or tour entry with attachments that are downloaded from the server after receipt.
 */
public interface IMessageWithDownloadableAttachment {

	/**
	 * Starts the download of every URL-based attachment. What option selects is up to the
	 * implementation (for tours: also the attachments of the child entries).
	 */
	void initAttachmentDownloads(ContextWrapper context, IAttachmentDownloadInitiator callback, boolean option);
}
