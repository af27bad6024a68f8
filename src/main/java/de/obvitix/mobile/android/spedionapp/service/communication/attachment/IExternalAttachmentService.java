package de.obvitix.mobile.android.spedionapp.service.communication.attachment;

import de.obvitix.mobile.android.spedionapp.model.msg.attachment.IAttachmentWithData;
import de.obvitix.mobile.android.spedionapp.model.msg.attachment.IAttachmentWithStreamData;
import de.obvitix.mobile.android.spedionapp.model.msg.attachment.UrlBasedAttachment;
import de.obvitix.mobile.android.spedionapp.model.msg.definition.IMessage;

/**
 * Keeps the data of attachments outside the messages: an uploaded attachment travels as its URL.
 */
public interface IExternalAttachmentService {

	/**
	 * Uploads the attachment of the message.
	 *
	 * @param saveLocalCopy keep the data in the local cache as well
	 * @return the attachment referring to the uploaded data, or null when no URL was obtained
	 */
	UrlBasedAttachment upload(IAttachmentWithData attachment, IMessage parent, boolean saveLocalCopy)
			throws AttachmentUploadException;

	/**
	 * Uploads the data of the attachment.
	 *
	 * @return the download URL of the uploaded data
	 */
	String uploadAndGetUrl(IAttachmentWithData attachment);

	/**
	 * Uploads the attachment from its stream, without holding the data in memory.
	 */
	String uploadAndGetUrl(IAttachmentWithStreamData attachment);

	IAttachmentWithData download(UrlBasedAttachment attachment);

	IAttachmentWithData download(String url);
}
