/*
 * Chooses and builds the outgoing message queue from a stored preference. The preference string is
 * turned into an OutgoingMessageQueueType. The file-based type gets a plain file queue, and every
 * other type first builds the file queue and then hands it to a SQLite queue that moves its
 * messages over. Any exception during construction is logged and yields null, so callers must
 * expect a missing queue.
 */
package de.obvitix.mobile.android.spedionapp.service.communication.queue;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;

import java.io.File;

/**
 * Creates the corresponding outgoing messqage queue
 */
public class OutgoingMessageQueueFactory {

	public static IPersistentMessageQueue createOutgoingMessageQueue(ContextWrapper context) {
		IPersistentMessageQueue queue = null;
		OutgoingMessageQueueType queueType = getCurrentQueueType(context);

		try {

			// Only FileBasedPersistentMessageQueue has its own branch;
			// SQLLiteBasedPersistentMessageQueue and any other enum constant fall through to the
			// migrating SQLite queue.
			switch (queueType) {
			case FileBasedPersistentMessageQueue:
				queue = getFileBasedQueue(context);
				break;
			default: // Default is backwardcompatible sql based persitent message queue
				FileBasedPersistentMessageQueue src = getFileBasedQueue(context);
				queue = getBackwardCompatibleSQLLiteBasePersitentMessageQueue(context, src);
				break;
			}
		} catch (Exception e) {
			LogEx.e("Exception at creating Outgoing Message Queue:", e);
			queue = null;
		}
		LogEx.i("OutgoingMessageQueue is of Type " + queueType + " - " + queue);
		return queue;

	}

	/**
	 * gets Queue from old File Based Queue and migrates messages
	 */
	protected static BackwardCompatibleSQLListBasedPersistentMessageQueue getBackwardCompatibleSQLLiteBasePersitentMessageQueue(
			ContextWrapper context, FileBasedPersistentMessageQueue src) {
		BackwardCompatibleSQLListBasedPersistentMessageQueue queue = new BackwardCompatibleSQLListBasedPersistentMessageQueue(
				context, SQLLiteBasedPersistentMessageQueue.SQ_LITE_DATA_BASE_DEFINITION, src);
		return queue;
	}

	/**
	 * @return current selected queue type
	 */
	private static OutgoingMessageQueueType getCurrentQueueType(ContextWrapper context) {
		// The SQLite type is used when the preference is absent or cannot be parsed.
		OutgoingMessageQueueType result = OutgoingMessageQueueType.SQLLiteBasedPersistentMessageQueue;
		String current = PrefsHelper.loadPref(context, "OUTGOING_MESSAGE_QUEUE_TYPE");
		if (current != null) {
			try {
				// valueOf needs the exact enum constant name, so "FileBasedPersistentMessageQueue"
				// matches but a different spelling throws, is logged and leaves the default.
				result = OutgoingMessageQueueType.valueOf(current);
			} catch (Exception e) {
				LogEx.e(e);
			}
		}
		return result;

	}

	/**
	 * gets file based queue
	 */
	protected static FileBasedPersistentMessageQueue getFileBasedQueue(ContextWrapper context) {
		File filesDir = context.getFilesDir();
		// The leading slash in the child name still resolves under filesDir, so the file lands in
		// the app's Communication subdirectory.
		File file = new File(filesDir, "/Communication/OutgoingMessageQueue.ser");
		FileBasedPersistentMessageQueue queue = new FileBasedPersistentMessageQueue(file);
		return queue;
	}

}
