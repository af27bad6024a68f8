package de.obvitix.mobile.android.spedionapp.service.dataprocessing.datastorage;

import de.obvitix.mobile.android.spedionapp.model.bundle.get.MessageSummary;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.MessageSummaryEntry;
import de.obvitix.mobile.android.spedionapp.model.data.DataType;
import de.obvitix.mobile.android.spedionapp.model.msg.definition.IMessage;
import de.obvitix.mobile.android.spedionapp.model.msg.text.AbstractTextMessage;
import de.obvitix.mobile.android.spedionapp.ui.ExtendedObvitixApplication;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;

import java.io.IOException;
import java.util.EnumMap;

/**
 * Holds the one data storage per data type. The storages are created on first use and live as
 * long as the process; their listeners belong to the running DataProcessingService.
 */
public class DataStorageManager {

	private static DataStorageManager instance;

	private final EnumMap<DataType, DataStorageImpl> storages = new EnumMap<>(DataType.class);

	private DataStorageManager() {
	}

	public static synchronized DataStorageManager getInstance() {
		if (instance == null) {
			instance = new DataStorageManager();
		}
		return instance;
	}

	/**
	 * @throws IOException when the stored messages of the type can not be loaded
	 */
	public synchronized DataStorageImpl getStorage(DataType dataType) throws IOException {
		DataStorageImpl storage = storages.get(dataType);
		if (storage == null) {
			storage = new DataStorageImpl(ExtendedObvitixApplication.getAppContext(), dataType);
			storages.put(dataType, storage);
		}
		return storage;
	}

	/**
	 * Removes the listeners of all storages, e.g. those left by an earlier service instance.
	 */
	public synchronized void removeAllListeners() throws IOException {
		for (DataStorageImpl storage : storages.values()) {
			storage.removeAllListeners();
		}
	}

	/**
	 * Counts the unread incoming text messages, the outgoing text messages not yet received by the
	 * server and the tours.
	 */
	public MessageSummary calcMessageSummary() {
		MessageSummary summary = new MessageSummary();
		try {
			fillMessageSummary(summary);
		} catch (IOException e) {
			LogEx.e("Message summary incomplete", e);
		}
		return summary;
	}

	private void fillMessageSummary(MessageSummary summary) throws IOException {

		MessageSummaryEntry incoming = new MessageSummaryEntry();
		for (IMessage msg : getStorage(DataType.INCOMINGTEXTMSG).getAll()) {
			if (msg instanceof AbstractTextMessage && ((AbstractTextMessage) msg).state == 0) {
				incoming.nrOfUnReadOrNotTransmittedMessagesOrNrOfTours++;
			}
		}
		summary.put(DataType.INCOMINGTEXTMSG, incoming);

		MessageSummaryEntry outgoing = new MessageSummaryEntry();
		for (IMessage msg : getStorage(DataType.OUTGOINGTEXTMSG).getAll()) {
			if (msg instanceof AbstractTextMessage
					&& ((AbstractTextMessage) msg).state < AbstractTextMessage.MESSAGE_OUTGOING_STATE_RECIEVED_BY_OBVITIX_OLD) {
				outgoing.nrOfUnReadOrNotTransmittedMessagesOrNrOfTours++;
			}
		}
		summary.put(DataType.OUTGOINGTEXTMSG, outgoing);

		MessageSummaryEntry tours = new MessageSummaryEntry();
		tours.nrOfUnReadOrNotTransmittedMessagesOrNrOfTours = getStorage(DataType.TOUR).size();
		summary.put(DataType.TOUR, tours);
	}
}
