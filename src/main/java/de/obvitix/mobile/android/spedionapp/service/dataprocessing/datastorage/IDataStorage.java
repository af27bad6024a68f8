package de.obvitix.mobile.android.spedionapp.service.dataprocessing.datastorage;

import de.obvitix.mobile.android.spedionapp.model.msg.definition.IMessage;
import de.obvitix.mobile.android.spedionapp.model.msg.list.MessageList;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.datastorage.exceptions.MsgNotInDataStorageException;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.datastorage.exceptions.TourVersionDowngradeException;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.datastorage.listeners.IOnAddListener;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.datastorage.listeners.IOnDeleteAllListener;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.datastorage.listeners.IOnDeleteListener;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.datastorage.listeners.IOnUpdateListener;

import java.io.IOException;

/**
 * Persistent storage of the messages of one data type (tours, incoming and outgoing text
 * messages, commands), keyed by message ID. Every read returns copies, so a caller changes a
 * stored message only through update. The listeners are told after each change.
 */
public interface IDataStorage {

	/**
	 * Adds the message, or replaces a stored one with the same ID.
	 */
	void add(IMessage msg) throws IOException;

	/**
	 * Replaces the stored message with the same ID.
	 *
	 * @throws MsgNotInDataStorageException no message with this ID is stored
	 * @throws TourVersionDowngradeException the user stores a tour older than the stored one
	 */
	void update(IMessage msg, DataSource source) throws IOException, MsgNotInDataStorageException,
			TourVersionDowngradeException;

	void delete(IMessage msg, DataSource source) throws IOException;

	void deleteByID(Long id, DataSource source) throws IOException;

	void deleteAll(DataSource source) throws IOException;

	/**
	 * @return all stored messages, ordered by ID
	 */
	MessageList getAll();

	/**
	 * @return the stored message with this ID, or null
	 */
	IMessage getByID(Long id);

	/**
	 * @return the stored version of the given message, or null
	 */
	IMessage get(IMessage msg);

	int size();

	void setOnAddListener(IOnAddListener listener);

	void setOnUpdateListener(IOnUpdateListener listener);

	void setOnDeleteListener(IOnDeleteListener listener);

	void setOnDeleteAllListener(IOnDeleteAllListener listener);

	void removeOnUpdateListener(IOnUpdateListener listener);

	void removeOnDeleteListener(IOnDeleteListener listener);

	void removeAllListeners();
}
