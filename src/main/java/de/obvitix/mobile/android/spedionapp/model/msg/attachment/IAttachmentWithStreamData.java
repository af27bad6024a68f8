package de.obvitix.mobile.android.spedionapp.model.msg.attachment;

import android.content.ContextWrapper;

import java.io.InputStream;

/**
 * Attachment whose content can be read as a stream instead of one byte array.
 */
public interface IAttachmentWithStreamData extends IAttachmentWithData {

	/**
	 * The caller closes the stream.
	 */
	InputStream getDataStream(ContextWrapper context);
}
