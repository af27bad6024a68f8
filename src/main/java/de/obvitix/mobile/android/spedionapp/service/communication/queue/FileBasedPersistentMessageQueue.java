/*
 * Keeps outgoing messages in an in-memory MessageQueue and mirrors it to a serialized file after
 * every change. The constructor loads the file once, and mutating calls take a ReentrantLock,
 * change the list and then rewrite the whole queue. peek reads only memory. Each save serializes
 * to a backup file first and then renames that file over the main one, so the main file is only
 * replaced by a completely written copy.
 */
package de.obvitix.mobile.android.spedionapp.service.communication.queue;

import de.obvitix.mobile.android.base.util.file.FileHelper;
import de.obvitix.mobile.android.spedionapp.model.msg.definition.IMessage;
import de.obvitix.mobile.android.spedionapp.model.msg.list.MessageQueue;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * This is a Persistent Message Queue which trys to write every added Msg to disk. The queue is first written to a
 * backup file which is then renamed to the persistence file.
 */
public class FileBasedPersistentMessageQueue implements IPersistentMessageQueue {
	private final File persistanceFile;
	private final File persistanceBackupFile;

	private MessageQueue queue;
	private final Lock lock = new ReentrantLock();

	public FileBasedPersistentMessageQueue(File persistanceFile) {
		LogEx.v("PersistentQueue wird erzeugt.");
		FileHelper.doFileCheck(persistanceFile, "PersistentMessageQueue");
		this.persistanceFile = persistanceFile;
		// The backup sits next to the main file with ".backup" appended, so
		// OutgoingMessageQueue.ser becomes OutgoingMessageQueue.ser.backup.
		persistanceBackupFile = new File(persistanceFile.getParentFile(), persistanceFile.getName() + ".backup");
		FileHelper.doFileCheck(persistanceBackupFile, "PersistentMessageQueue");

		LogEx.v("File: " + persistanceFile.getAbsolutePath());
		LogEx.v("Backupfile: " + persistanceBackupFile.getAbsolutePath());
		loadQueueFromFile();
	}

	/**
	 * loads Queue from File, or creates and saves a new one if loading fails
	 */
	private void loadQueueFromFile() {
		try {
			// An unreadable file, or one referring to a class that no longer exists, ends in an
			// empty queue that is saved at once, which overwrites the old file with that empty
			// queue.
			queue = MessageQueue.deserializeFromFile(persistanceFile);
			LogEx.i("Laden des Queue aus Datei war erfolgreich");
		} catch (IOException e) {
			LogEx.ube("Queue konnte nicht aus Datei hergestellt werden. Neuer Storage wird erzeugt.", e);
			queue = new MessageQueue();
			saveQueueToFile();
		} catch (ClassNotFoundException e) {
			LogEx.ube("Msg konnte nicht geladen werden. Da gesuchte Klasse " + e.getMessage()
					+ " nicht mehr zur Verfuegung steht. Z.B. durch Umbenennung ", e);
			LogEx.ube("--> MsgStorage konnte nicht aus Datei hergestellt werden. Neuer Storage wird erzeugt.", e);
			queue = new MessageQueue();
			saveQueueToFile();
		}
	}

	/**
	 * saves Queue to the backup file and renames it to the persistence file
	 */
	private void saveQueueToFile() {
		try {
			queue.serializeToFile(persistanceBackupFile);
			// The rename result is only logged; if it fails, the main file keeps its previous
			// contents while the backup holds the newer state.
			boolean success = persistanceBackupFile.renameTo(persistanceFile);
			LogEx.v("Msg wurde erflogreicht gespeichert. Rename: " + success);
		} catch (IOException e) {
			LogEx.e("Msg konnte nicht gespeichert werden. " + e.getMessage());
			e.printStackTrace();
		}
	}

	@Override
	public void clear() {
		lock.lock();
		try {
			queue.clear();
			saveQueueToFile();
		} finally {
			lock.unlock();
		}
	}

	@Override
	public IMessage peek() {
		lock.lock();
		try {
			return queue.size() > 0 ? queue.getFirst() : null;
		} finally {
			lock.unlock();
		}
	}

	@Override
	public IMessage pop() {
		lock.lock();
		try {
			if (queue.size() > 0) {
				// The file is rewritten only when something was actually removed; on an empty
				// queue nothing is written and null is returned.
				IMessage result = queue.removeFirst();
				saveQueueToFile();
				return result;
			} else {
				return null;
			}
		} finally {
			lock.unlock();
		}
	}

	@Override
	public void push(IMessage msg) {
		lock.lock();
		try {
			queue.addLast(msg);
			saveQueueToFile();
		} finally {
			lock.unlock();
		}
	}

	@Override
	public void removeFirst() {
		// Delegates to pop, so the lock and the save happen there, and the removed message is
		// discarded.
		pop();
	}

	@Override
	public int size() {
		return queue.size();
	}

	@Override
	public void updateMsgInQueue(IMessage msg) {
		lock.lock();
		try {
			// Rewrites the whole in-memory queue under the lock without looking up or replacing
			// the given message.
			saveQueueToFile();
		} finally {
			lock.unlock();
		}
		LogEx.v("updateMsgInQueue");
	}
}
