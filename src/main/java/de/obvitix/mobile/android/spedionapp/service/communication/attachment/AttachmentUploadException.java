/*
 * Checked exception for attachment upload failures that reports through IServiceFailureType
 * whether the failure is temporary. Failures are temporary by default; only the constructor taking
 * a boolean can mark one as fatal. It can also carry the list of attachments whose upload was
 * aborted.
 */
package de.obvitix.mobile.android.spedionapp.service.communication.attachment;

import de.obvitix.mobile.android.spedionapp.model.msg.attachment.AttachmentList;
import de.obvitix.mobile.android.spedionapp.service.communication.IServiceFailureType;

public class AttachmentUploadException extends Exception implements IServiceFailureType {

	private static final long serialVersionUID = -1583316979380129990L;

	private AttachmentList abortedAttachments;
	/**
	 * Stays true for the one-argument and cause-wrapping constructors.
	 */
	private boolean isTemporary = true;

	public AttachmentUploadException(String message) {
		super(message);
	}

	public AttachmentList getAbortedAttachments() {
		return abortedAttachments;
	}

	@Override
	public boolean isTemporaryFailure() {
		return isTemporary ;
	}

	public void setAbortedAttachments(AttachmentList abortedAttachments) {
		this.abortedAttachments = abortedAttachments;
	}

	/**
	 * This Constructor can be used to differ between temporary or fatal failures.
	 */
	public AttachmentUploadException(String message, boolean isTemporary) {
		super(message);
		this.isTemporary = isTemporary;
	}


	/**
	 * Keeps the cause for logging; the failure stays temporary.
	 */
	public AttachmentUploadException(String message, Exception e) {
		super(message, e);
	}
}
