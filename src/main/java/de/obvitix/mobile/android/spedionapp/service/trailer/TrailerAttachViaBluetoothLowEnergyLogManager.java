/*
 * Records, per Bluetooth LE address, a short history of detach, encounter and attach events, and
 * sends it as a support message when a trailer gets attached. A device only gets a log once
 * onTrailerDetached or onTrailerAttached names its address. encounteredDevice adds only to logs
 * that already exist, and only while that device is not marked attached. On every attach the logs
 * of all devices are formatted with toPrettyString and sent through the main processing logic. The
 * map is then cleared, so each message covers the events since the last attach.
 */
package de.obvitix.mobile.android.spedionapp.service.trailer;

import de.obvitix.mobile.android.spedionapp.model.msg.support.TrailerBLEAttachLogSupportMessage;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.logic.IMainProcessingLogic;
import de.obvitix.mobile.android.spedionapp.service.trailer.tag.BluetoothTrailerTag;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.base.utils.datetime.DateUtilities;

import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import uk.co.alt236.bluetoothlelib.device.BluetoothLeDevice;

/**
 * This class is used to keep a log of successful attachments of trailers
 */
public class TrailerAttachViaBluetoothLowEnergyLogManager {
	private HashMap<String, LogCollection> devices = new HashMap<String, LogCollection>();
	private final IMainProcessingLogic messageProcessingLogic;
	/**
	 * The limit is checked only when an encounter is added; attach and detach entries are appended
	 * without it.
	 */
	private static final int MAX_ENTRIES_PER_DEVICE = 300;

	private enum LogEntryType {
		Attach, Detach, Encounter
	}

	public TrailerAttachViaBluetoothLowEnergyLogManager(final IMainProcessingLogic messageProcessingLogic) {
		this.messageProcessingLogic = messageProcessingLogic;
	}

	private class LogEntry {
		private final Date timestamp;
		private final LogEntryType type;

		private LogEntry(final LogEntryType type) {
			timestamp = new Date();
			this.type = type;
		}

		public String toPrettyString() {
			return DateUtilities.toGermanString(timestamp) + " " + type;
		}
	}

	private LogCollection createEntry() {
		return new LogCollection();
	}

	/**
	 * The address is the map key, so repeated calls with the same address return the same
	 * collection until the map is cleared.
	 */
	private LogCollection getOrCreateDevice(final String address) {
		if (!devices.containsKey(address)) {
			devices.put(address, createEntry());
		}

		return devices.get(address);
	}

	private class LogCollection {
		LinkedList<LogEntry> entries = new LinkedList<LogEntry>();
		boolean isAttached = false;

		private void onEncounter() {
			if (!isAttached) {
				entries.add(new LogEntry(LogEntryType.Encounter));
				if (entries.size() > MAX_ENTRIES_PER_DEVICE) {
					// Worked example: with 300 entries an encounter makes 301, so index 1 is
					// dropped and 300 remain. Entry 0, such as the Detach that created the log, is
					// kept, and the oldest later entry is lost.
					entries.remove(1); // the first entry is kept
				}
			}
		}

		void onAttach() {
			isAttached = true;
			entries.add(new LogEntry(LogEntryType.Attach));
		}

		void onDetach() {
			isAttached = false;
			entries.add(new LogEntry(LogEntryType.Detach));
		}

		String toPrettyString() {
			final StringBuilder builder = new StringBuilder();
			for (final LogEntry entry : entries) {
				builder.append(entry.toPrettyString());
				builder.append("\n");
			}

			return builder.toString();
		}
	}

	public void encounteredDevice(final BluetoothLeDevice bluetoothLeDevice) {
		try {
			if (devices.containsKey(bluetoothLeDevice.getAddress())) {
				final LogCollection logCollection = devices.get(bluetoothLeDevice.getAddress());
				logCollection.onEncounter();
			}
		} catch (final Exception e) {
		}
	}

	public void onTrailerAttached(final BluetoothTrailerTag trailer) {
		try {
			final LogCollection collection = getOrCreateDevice(trailer.getAddress());
			collection.onAttach();

			messageProcessingLogic.send(new TrailerBLEAttachLogSupportMessage(toPrettyString()));
			// The map is cleared only after the message is built, so the Attach entry just added
			// is part of what is sent.
			devices.clear(); // delete all entries
		} catch (final Exception e) {
			LogEx.e(e);
		}
	}

	public void onTrailerDetached(final BluetoothTrailerTag trailer) {
		try {
			final LogCollection collection = getOrCreateDevice(trailer.getAddress());
			collection.onDetach();
		} catch (final Exception e) {
		}
	}

	public String toPrettyString() {
		final StringBuilder builder = new StringBuilder();
		for (final Map.Entry<String, LogCollection> entry : devices.entrySet()) {
			// Each device gives its address, a space, then one line per entry made of a
			// German-formatted timestamp and the type name such as Detach; the extra newline
			// leaves a blank line after each device.
			builder.append(entry.getKey() + " " + entry.getValue().toPrettyString() + "\n");
		}

		return builder.toString();
	}
}
