package de.obvitix.mobile.android.spedionapp.service.communication.attachment.cleanup;

/**
 * An attachment storage that knows which of its files are still needed, so the cleanup keeps
 * them.
 */
public interface IAttachmentUsageChecker {

	boolean isAttachmentNeededForFurtherUsage(String fileName);
}
