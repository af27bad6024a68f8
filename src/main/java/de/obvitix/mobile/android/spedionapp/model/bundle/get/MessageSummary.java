package de.obvitix.mobile.android.spedionapp.model.bundle.get;

import de.obvitix.mobile.android.spedionapp.model.data.DataType;
import de.obvitix.mobile.android.spedionapp.service.communication.CommunicationServiceException;

import java.util.HashMap;

/**
 * One MessageSummaryEntry per data type, plus the state of the outgoing queue and of the
 * attachment buffers.
 */
public class MessageSummary extends HashMap<DataType, MessageSummaryEntry> {

	private static final long serialVersionUID = 3094726158341752619L;

	public Integer outgoingQueueSize;
	public long attachmentDBEntriesCount;
	public long attachmentDBSize;
	public long attachmentStorageCount;
	public long attachmentStorageDirSize;
	/**
	 * The error of the last failed send, null after a successful one.
	 */
	public CommunicationServiceException lastMessageSendException;
}
