package de.obvitix.mobile.android.spedionapp.model.msg.attachment;

import java.io.File;
import java.util.List;

/**
 * A place where attachment data is kept, addressed by attachment id. The cleanup walks the stored
 * ids and deletes what is no longer needed.
 */
public interface IAttachmentStorage {

	void clearEmptyDirectories();

	long countAttachments();

	void delete(String attachmentId);

	List<String> getAllAttachmentIDs();

	/**
	 * @return null when the storage keeps no file for its attachments
	 */
	File getFile(String attachmentId);

	Long getLastModifyTimestamp(String attachmentId);

	/**
	 * Unit: byte
	 */
	long getStorageSize();
}
