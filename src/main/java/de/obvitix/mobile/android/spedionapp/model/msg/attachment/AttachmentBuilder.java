package de.obvitix.mobile.android.spedionapp.model.msg.attachment;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.base.utils.encoding.Base64;

/**
 * Collects name and Base64 data of an attachment that arrives in XML, in any order, and builds a
 * stored attachment from them. The attachment type follows the MIME type of the name's extension.
 */
public class AttachmentBuilder {

	private String name;
	private String data;

	/**
	 * Builds from what has been set so far, storing the decoded data. Returns null while no data
	 * is set.
	 */
	public SQLLiteDBBufferdAttachment build(ContextWrapper context) {
		if (data == null) {
			return null;
		}
		final byte[] bytes = Base64.decode(data);
		final String mimeType = SDCardBasedAttachment.getMimeType(SDCardBasedAttachment.getFileExtensionFromUrl(name));
		LogEx.v("AttachmentBuilder: " + name + " - " + mimeType);

		if (mimeType != null) {
			if (mimeType.contains("image/svg+xml")) {
				return new SVGAttachment(name, new String(bytes), context);
			} else if (mimeType.contains("image/")) {
				return new PictureAttachment(bytes, name, context);
			} else if (mimeType.contains("text/")) {
				return new TextAttachment(name, bytes, context);
			} else if (mimeType.contains("pdf")) {
				return new PDFAttachment(name, bytes, context);
			}
		}
		final SQLLiteDBBufferdAttachment attachment = new SQLLiteDBBufferdAttachment();
		attachment.setName(name);
		attachment.setData(bytes, context);
		return attachment;
	}

	/**
	 * @param data the attachment content in Base64
	 */
	public void setData(String data) {
		this.data = data;
	}

	public void setName(String name) {
		this.name = name;
	}
}
