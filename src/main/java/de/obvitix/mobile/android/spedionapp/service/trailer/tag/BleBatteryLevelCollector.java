/*
 * Listens to every Bluetooth LE scan result, reads a battery percentage from the advertisement
 * data and keeps the latest reading per device address. A main-looper timer started in start fires
 * every SEND_INTERVAL. It moves the collected readings into one BleBatteryLevelList and clears
 * them, so each report carries only devices seen since the previous one. stop cancels the timer
 * and the scan listener.
 */
package de.obvitix.mobile.android.spedionapp.service.trailer.tag;

import android.content.ContextWrapper;
import android.os.Handler;
import android.os.Looper;

import de.obvitix.mobile.android.spedionapp.model.action.ActionDefinitionBuilder;
import de.obvitix.mobile.android.spedionapp.model.action.StaticActionDefinitionTypes;
import de.obvitix.mobile.android.spedionapp.model.msg.event.Action;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.IServiceWorker;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.logic.IMainProcessingLogic;
import de.obvitix.mobile.android.spedionapp.service.device.bluetooth.lowenergy.IBluetoothLeDeviceListener;
import de.obvitix.mobile.android.spedionapp.service.device.bluetooth.lowenergy.IBluetoothLowEnergyScanner;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;
import de.obvitix.mobile.base.utils.datetime.DateUtilities;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import uk.co.alt236.bluetoothlelib.device.BluetoothLeDevice;

/**
 * Collects the battery levels Bluetooth tags advertise (service data of the Battery Service
 * 0x180F) and sends the levels collected since the last report every SEND_INTERVAL as a
 * BleBatteryLevel action.
 */
public class BleBatteryLevelCollector implements IServiceWorker, IBluetoothLeDeviceListener {

	/**
	 * 6 hours in ms.
	 */
	private static final long SEND_INTERVAL = 6 * 60 * 60 * 1000L;
	private static final int AD_TYPE_SERVICE_DATA_16_BIT = 0x16;
	private static final int BATTERY_SERVICE_UUID = 0x180F;

	private final IBluetoothLowEnergyScanner scanner;
	private final IMainProcessingLogic mainProcessingLogic;
	private final ContextWrapper context;
	/**
	 * One entry per address in insertion order; a newer reading replaces the older one but keeps
	 * its original position. Guarded by its own monitor because scan callbacks and the timer may
	 * run on different threads.
	 */
	private final Map<String, BleBatteryLevelList.BleBatteryLevel> levels = new LinkedHashMap<String, BleBatteryLevelList.BleBatteryLevel>();
	private final Handler handler = new Handler(Looper.getMainLooper());

	private final Runnable sendRunnable = new Runnable() {
		@Override
		public void run() {
			sendLevels();
			// Reschedules itself after each send, so reports keep coming until stop removes the
			// callback.
			handler.postDelayed(sendRunnable, SEND_INTERVAL);
		}
	};

	public BleBatteryLevelCollector(IBluetoothLowEnergyScanner scanner, IMainProcessingLogic mainProcessingLogic, ContextWrapper context) {
		this.scanner = scanner;
		this.mainProcessingLogic = mainProcessingLogic;
		this.context = context;
	}

	/**
	 * The battery level in percent from the advertisement data, or null when there is none.
	 */
	static Integer readBatteryLevel(byte[] scanRecord) {
		if (scanRecord == null) {
			return null;
		}
		int i = 0;
		// The data is a sequence of structures: one length byte, then that many bytes, the first
		// of which is the AD type.
		while (i + 1 < scanRecord.length) {
			int length = scanRecord[i] & 0xFF;
			// A zero length ends the data; a structure reaching past the buffer stops the parsing.
			if (length == 0 || i + length >= scanRecord.length) {
				break;
			}
			int type = scanRecord[i + 1] & 0xFF;
			// Service data needs a length of at least 4: type, two UUID bytes and one level byte.
			if (type == AD_TYPE_SERVICE_DATA_16_BIT && length >= 4) {
				// Little-endian, so the bytes 0F 18 give 0x180F.
				int uuid = (scanRecord[i + 2] & 0xFF) | ((scanRecord[i + 3] & 0xFF) << 8);
				if (uuid == BATTERY_SERVICE_UUID) {
					// For example, the record 04 16 0F 18 55 yields 0x55, which is 85.
					return scanRecord[i + 4] & 0xFF;
				}
			}
			// Skips the length byte plus the structure.
			i += length + 1;
		}
		return null;
	}

	@Override
	public void onDeviceFound(BluetoothLeDevice device) {
		Integer level = readBatteryLevel(device.getScanRecord());
		if (level != null) {
			synchronized (levels) {
				levels.put(device.getAddress(), new BleBatteryLevelList.BleBatteryLevel(device.getAddress(), device.getName(), level, DateUtilities.getActDateTime()));
			}
		}
	}

	private void sendLevels() {
		BleBatteryLevelList list;
		synchronized (levels) {
			if (levels.isEmpty()) {
				// Nothing is sent when no reading arrived since the last report.
				return;
			}
			list = new BleBatteryLevelList(new ArrayList<BleBatteryLevelList.BleBatteryLevel>(levels.values()));
			// Cleared even when no action definition exists below, in which case these readings
			// are lost.
			levels.clear();
		}
		Action action = ActionDefinitionBuilder.getActionIfAvailable(StaticActionDefinitionTypes.BleBatteryLevel, context);
		if (action != null) {
			action.batteryLevelList = list;
			mainProcessingLogic.send(action);
		} else {
			LogEx.w("No BleBatteryLevel action definition");
		}
	}

	@Override
	public boolean isEnabled() {
		return PrefsHelper.loadBooleanPref(context, "BLUETOOTH_LOW_ENERGY_SCANNER_ENABELD");
	}

	@Override
	public void start() {
		scanner.addBluetoothLeDeviceListener(this);
		// The first report comes one full interval after start, not at once.
		handler.postDelayed(sendRunnable, SEND_INTERVAL);
	}

	@Override
	public void stop() {
		// Collected readings are not cleared here; a later start sends them after one interval.
		handler.removeCallbacks(sendRunnable);
		scanner.removeBluetoothLeDeviceListener(this);
	}

	@Override
	public void dispose() {
	}
}
