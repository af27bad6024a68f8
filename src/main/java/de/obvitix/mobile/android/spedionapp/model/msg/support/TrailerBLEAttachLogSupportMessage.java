package de.obvitix.mobile.android.spedionapp.model.msg.support;

import de.obvitix.mobile.android.spedionapp.model.msg.attachment.TextAttachment;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.DataProcessingService;

/**
 * Sends the log of the Bluetooth LE trailer tags seen before a trailer was attached, as a text
 * attachment.
 */
public class TrailerBLEAttachLogSupportMessage extends SupportMessage {

	private static final long serialVersionUID = -7640151447839418337L;

	public TrailerBLEAttachLogSupportMessage(String log) {
		super(DataProcessingService.getDataprocessingContextWrapper());
		setErrorDescription("Trailer attached via Bluetooth LE");
		addAttachmentToList(new TextAttachment("TrailerBLEAttachLog.txt", log,
				DataProcessingService.getDataprocessingContextWrapper()));
		generateUIDForMessage();
	}
}
