package de.obvitix.mobile.android.spedionapp.model.msg.support;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.model.msg.attachment.TextAttachment;

/**
 * Reports to support that a tour was about to be replaced by an older version of itself. The
 * report with both tours goes as a text attachment.
 */
public class TourVersionDowngradeSupportMessage extends SupportMessage {

	private static final long serialVersionUID = 6171536860271542391L;

	public TourVersionDowngradeSupportMessage(ContextWrapper context, String report) {
		super(context);
		setErrorDescription("Tour version downgrade detected");
		addAttachmentToList(new TextAttachment("TourVersionDowngrade.txt", report, context));
		generateUIDForMessage();
	}
}
