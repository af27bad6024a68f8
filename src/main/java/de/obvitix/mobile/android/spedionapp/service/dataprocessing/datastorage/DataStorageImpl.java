/*
 * Keeps the messages of one data type as serialized bytes in a TreeMap keyed by ID, and mirrors
 * every store and remove to a key-value table. The constructor reloads all rows carrying this
 * type's prefix. The map operations and the version check of update run under the instance lock.
 * Listener calls happen after the lock is left, and each call gets copies deserialized from the
 * stored bytes, so neither listeners nor callers can change what is stored.
 */
package de.obvitix.mobile.android.spedionapp.service.dataprocessing.datastorage;

import android.content.Context;

import de.obvitix.mobile.android.spedionapp.model.data.DataType;
import de.obvitix.mobile.android.spedionapp.model.msg.definition.AbstractMessage;
import de.obvitix.mobile.android.spedionapp.model.msg.definition.IMessage;
import de.obvitix.mobile.android.spedionapp.model.msg.list.MessageList;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.TourMessage;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.datastorage.exceptions.MsgNotInDataStorageException;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.datastorage.exceptions.TourVersionDowngradeException;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.datastorage.listeners.IOnAddListener;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.datastorage.listeners.IOnDeleteAllListener;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.datastorage.listeners.IOnDeleteListener;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.datastorage.listeners.IOnUpdateListener;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.prefs.sqlLite.ByteArraySqlLiteValueSetterAndReader;
import de.obvitix.mobile.android.spedionapp.util.prefs.sqlLite.KeyValueSQLLiteDatabase;
import de.obvitix.mobile.android.spedionapp.util.prefs.sqlLite.SQLiteDataBaseDefinition;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Data storage of one data type. The messages are kept serialized, in memory and in the table
 * "messages" of DataStorage.db under the key "TYPE/ID", so they survive a restart of the service.
 * Reads deserialize a fresh copy; listeners get the new and the replaced copy.
 */
public class DataStorageImpl implements IDataStorage {

	/**
	 * All instances share this one table. The storages of different types are told apart only by
	 * the key prefix.
	 */
	private static final SQLiteDataBaseDefinition DATABASE = new SQLiteDataBaseDefinition("DataStorage.db", "messages");

	private static class MessageDatabase extends KeyValueSQLLiteDatabase<byte[]> {

		MessageDatabase(Context ctx) {
			super(ctx, new ByteArraySqlLiteValueSetterAndReader());
		}

		@Override
		protected SQLiteDataBaseDefinition getDatabase() {
			return DATABASE;
		}
	}

	private final DataType dataType;
	private final MessageDatabase database;
	/**
	 * The TreeMap orders the entries by ID, which is why getAll returns messages in ascending ID
	 * order.
	 */
	private final TreeMap<Long, byte[]> messages = new TreeMap<>();

	/**
	 * Copy-on-write lists let a listener be added or removed while a notification loop is running,
	 * because the loop iterates over a snapshot.
	 */
	private final List<IOnAddListener> onAddListeners = new CopyOnWriteArrayList<>();
	private final List<IOnUpdateListener> onUpdateListeners = new CopyOnWriteArrayList<>();
	private final List<IOnDeleteListener> onDeleteListeners = new CopyOnWriteArrayList<>();
	private final List<IOnDeleteAllListener> onDeleteAllListeners = new CopyOnWriteArrayList<>();

	public DataStorageImpl(Context ctx, DataType dataType) throws IOException {
		this.dataType = dataType;
		this.database = new MessageDatabase(ctx);
		String prefix = getKeyPrefix();
		Map<String, byte[]> stored;
		// readAll returns the rows of every type. A runtime failure is rethrown as IOException,
		// which DataStorageManager.getStorage passes on to its caller.
		try {
			stored = database.readAll();
		} catch (RuntimeException e) {
			throw new IOException("Data storage " + dataType + " could not be loaded", e);
		}
		for (Map.Entry<String, byte[]> entry : stored.entrySet()) {
			// Example: with the prefix "TOUR/", the key "TOUR/17" loads as ID 17 and a key of
			// another type is skipped. A key such as "TOUR/x" is logged and dropped instead of
			// failing the whole load.
			if (entry.getKey().startsWith(prefix) && entry.getValue() != null) {
				try {
					messages.put(Long.valueOf(entry.getKey().substring(prefix.length())), entry.getValue());
				} catch (NumberFormatException e) {
					LogEx.e("Invalid key in data storage: " + entry.getKey(), e);
				}
			}
		}
		LogEx.v("DataStorage " + dataType + " loaded: " + messages.size());
	}

	private String getKeyPrefix() {
		return dataType.name() + "/";
	}

	/**
	 * Returns null for unreadable bytes. getAll then skips the entry and getByID reports it as
	 * absent, so a corrupt entry looks like a missing one.
	 */
	private static IMessage toMessage(byte[] data) {
		try {
			return AbstractMessage.deserializeFromBinary(data);
		} catch (IOException | ClassNotFoundException e) {
			LogEx.e("Stored message could not be read", e);
			return null;
		}
	}

	/**
	 * Serialization happens before anything changes, so a message that cannot be serialized leaves
	 * both the map and the table untouched. The replaced copy is returned, or null when the ID was
	 * new.
	 */
	private synchronized IMessage store(IMessage msg) throws IOException {
		if (msg.getID() == null) {
			throw new IOException("Message without ID can not be stored");
		}
		byte[] data = msg.serializeToBinary();
		byte[] old = messages.put(msg.getID(), data);
		database.write(getKeyPrefix() + msg.getID(), data);
		return (old != null) ? toMessage(old) : null;
	}

	/**
	 * Returns null when the ID is not held, without touching the table, so deleteByID can log the
	 * miss instead of notifying the listeners.
	 */
	private synchronized IMessage remove(Long id) {
		byte[] old = messages.remove(id);
		if (old == null) {
			return null;
		}
		database.delete(getKeyPrefix() + id);
		return toMessage(old);
	}

	@Override
	public void add(IMessage msg) throws IOException {
		store(msg);
		// The listeners get a copy read back from storage, not the caller's object. Add listeners
		// are also told when add replaced a message that was already stored.
		IMessage added = getByID(msg.getID());
		for (IOnAddListener listener : onAddListeners) {
			listener.process(added, dataType);
		}
	}

	@Override
	public void update(IMessage msg, DataSource source) throws IOException, MsgNotInDataStorageException,
			TourVersionDowngradeException {
		IMessage old;
		// The lookup, the version check and the store share one lock, so no other update can be
		// stored between the check and the write.
		synchronized (this) {
			old = getByID(msg.getID());
			if (old == null) {
				throw new MsgNotInDataStorageException("Message " + msg.getID() + " is not in data storage " + dataType);
			}
			if (msg instanceof TourMessage && old instanceof TourMessage) {
				TourMessage tour = (TourMessage) msg;
				Integer storedVersion = ((TourMessage) old).getVersion();
				// Example: with stored version 5, a UI copy with version 4 is refused and one with
				// version 5 is stored as it is. A server copy with version 3 is stored after
				// incrementVersion. If either version is null, the check is skipped.
				if (source == DataSource.UI && storedVersion != null && tour.getVersion() != null
						&& tour.getVersion() < storedVersion) {
					throw new TourVersionDowngradeException("Tour " + msg.getID() + ": version " + tour.getVersion()
							+ " is older than the stored version " + storedVersion);
				}
				// a change from the server gets a new version; a screen saving its copy again (e.g. the packaging
				// screen on adding and on done) is no downgrade
				if (source != DataSource.UI) {
					tour.incrementVersion();
				}
			}
			store(msg);
		}
		// Read again after the lock is left, so that the listeners see the stored form, including
		// a version that was just incremented.
		IMessage updated = getByID(msg.getID());
		for (IOnUpdateListener listener : onUpdateListeners) {
			listener.process(updated, old, source, dataType);
		}
	}

	@Override
	public void delete(IMessage msg, DataSource source) throws IOException {
		deleteByID(msg.getID(), source);
	}

	@Override
	public void deleteByID(Long id, DataSource source) throws IOException {
		IMessage deleted = remove(id);
		if (deleted == null) {
			LogEx.w("Message " + id + " to delete is not in data storage " + dataType);
			return;
		}
		for (IOnDeleteListener listener : onDeleteListeners) {
			listener.process(deleted, source, dataType);
		}
	}

	@Override
	public void deleteAll(DataSource source) throws IOException {
		synchronized (this) {
			// Only the rows with this type's prefix are deleted. The delete-all listeners are told
			// even when the storage was already empty.
			for (Long id : messages.keySet()) {
				database.delete(getKeyPrefix() + id);
			}
			messages.clear();
		}
		for (IOnDeleteAllListener listener : onDeleteAllListeners) {
			listener.process(source, dataType);
		}
	}

	@Override
	public synchronized MessageList getAll() {
		MessageList result = new MessageList();
		for (byte[] data : messages.values()) {
			IMessage msg = toMessage(data);
			if (msg != null) {
				result.add(msg);
			}
		}
		return result;
	}

	@Override
	public synchronized IMessage getByID(Long id) {
		// A null ID gives null here; passing null to TreeMap.get would throw a
		// NullPointerException under natural ordering.
		byte[] data = (id != null) ? messages.get(id) : null;
		return (data != null) ? toMessage(data) : null;
	}

	@Override
	public IMessage get(IMessage msg) {
		return getByID(msg.getID());
	}

	@Override
	public synchronized int size() {
		return messages.size();
	}

	@Override
	public void setOnAddListener(IOnAddListener listener) {
		// The contains check, which uses equals, keeps a listener from being registered twice and
		// so from being notified twice.
		if (!onAddListeners.contains(listener)) {
			onAddListeners.add(listener);
		}
	}

	@Override
	public void setOnUpdateListener(IOnUpdateListener listener) {
		if (!onUpdateListeners.contains(listener)) {
			onUpdateListeners.add(listener);
		}
	}

	@Override
	public void setOnDeleteListener(IOnDeleteListener listener) {
		if (!onDeleteListeners.contains(listener)) {
			onDeleteListeners.add(listener);
		}
	}

	@Override
	public void setOnDeleteAllListener(IOnDeleteAllListener listener) {
		if (!onDeleteAllListeners.contains(listener)) {
			onDeleteAllListeners.add(listener);
		}
	}

	@Override
	public void removeOnUpdateListener(IOnUpdateListener listener) {
		onUpdateListeners.remove(listener);
	}

	@Override
	public void removeOnDeleteListener(IOnDeleteListener listener) {
		onDeleteListeners.remove(listener);
	}

	@Override
	public void removeAllListeners() {
		// This is the only way to drop add and delete-all listeners, because those two lists have
		// no single remove.
		onAddListeners.clear();
		onUpdateListeners.clear();
		onDeleteListeners.clear();
		onDeleteAllListeners.clear();
	}
}
