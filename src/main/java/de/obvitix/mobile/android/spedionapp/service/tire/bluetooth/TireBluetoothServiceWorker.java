/*
 * Connects to a tire sensor system over Bluetooth and turns its data into tire info for the
 * TireServiceWorker. start picks a parser from the settings and builds a BluetoothManager around
 * the parser's block reader, then connects by MAC address. When the connection is up, the parser's
 * commands are queued and a fill-up timer is armed. Each received block goes to onData, which
 * either completes the pending command or hands the block to the parser, then advances the queue
 * and forwards any finished reading. sentCommand is shared between the data callback and the
 * main-looper timers, and is guarded by the lock of commandQueue. stop cancels both timers, drops
 * the manager and empties the queue.
 */
package de.obvitix.mobile.android.spedionapp.service.tire.bluetooth;

import android.content.ContextWrapper;
import android.os.Handler;
import android.os.Looper;

import de.obvitix.mobile.android.base.util.log.LogFileWriter;
import de.obvitix.mobile.android.spedionapp.model.tire.TireInfoForProcessing;
import de.obvitix.mobile.android.spedionapp.model.tire.TireInfoSource;
import de.obvitix.mobile.android.spedionapp.model.tire.sensorConfig.TireSensorConfig;
import de.obvitix.mobile.android.spedionapp.model.tire.stateConfig.TireStateConfig;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.IServiceWorker;
import de.obvitix.mobile.android.spedionapp.service.device.bluetooth.BluetoothManager;
import de.obvitix.mobile.android.spedionapp.service.device.bluetooth.IBluetoothDataReciever;
import de.obvitix.mobile.android.spedionapp.service.device.bluetooth.IBluetoothStateListener;
import de.obvitix.mobile.android.spedionapp.service.device.bluetooth.states.BluetoothState;
import de.obvitix.mobile.android.spedionapp.service.tire.TireServiceWorker;
import de.obvitix.mobile.android.spedionapp.service.tire.bluetooth.Impaqed.ImpaqedParserConfig;
import de.obvitix.mobile.android.spedionapp.service.tire.bluetooth.Impaqed.ImpaqedTireDataParser;
import de.obvitix.mobile.android.spedionapp.service.tire.bluetooth.command.AbstractTireBluetoothCommand;
import de.obvitix.mobile.android.spedionapp.service.tire.bluetooth.conti.parser.ContiTireCheckCanDataParser;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;

import java.nio.charset.StandardCharsets;

/**
 * Reads the tire sensor system connected over Bluetooth (TIRE_INFO_SOURCE BLUETOOTH): Conti CPC
 * through its CAN adapter, or Impaqed. The system is TIRE_BLUETOOTH_SENSOR_SYSTEM (CONTI or
 * IMPAQED) at TIRE_BLUETOOTH_MAC_ADDRESS; the truck's sensors and alarm limits are the settings
 * TIRE_SENSOR_CONFIG and TIRE_STATE_CONFIG. Each completed reading goes to the TireServiceWorker.
 * Commands are sent one at a time, each closed by a carriage return; a command without an accepted
 * reply within COMMAND_TIMEOUT is dropped.
 */
public class TireBluetoothServiceWorker implements IServiceWorker, ITireConfigLoader {

	/**
	 * The setting is compared case-insensitively, and any value other than IMPAQED, including a
	 * missing one, selects the Conti parser.
	 */
	public static final String SENSOR_SYSTEM_CONTI = "CONTI";
	public static final String SENSOR_SYSTEM_IMPAQED = "IMPAQED";
	/**
	 * In milliseconds; the timeout is armed on each send.
	 */
	private static final long COMMAND_TIMEOUT = 5000;
	/**
	 * Tires without data are reported after 5 minutes of connection.
	 */
	private static final long FILL_UP_DELAY = 5 * 60 * 1000;

	private final ContextWrapper context;
	private final TireServiceWorker tireServiceWorker;
	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * The queue gets sendNextCommand as its callback and is also handed to the Conti parser.
	 */
	private final TireCommandQueue commandQueue = new TireCommandQueue(this::sendNextCommand);
	private ITireDataParser parser;
	private BluetoothManager bluetoothManager;
	/**
	 * The single command awaiting its reply, or null; while it is set, sendNextCommand sends
	 * nothing else.
	 */
	private AbstractTireBluetoothCommand sentCommand;

	/**
	 * The timed-out command is removed from the queue so it is not sent again, and the queue then
	 * moves on to the next one.
	 */
	private final Runnable commandTimeoutRunnable = new Runnable() {
		@Override
		public void run() {
			AbstractTireBluetoothCommand command;
			synchronized (commandQueue) {
				command = sentCommand;
				sentCommand = null;
				commandQueue.remove(command);
			}
			writeLog("No reply to " + command + " - dropped");
			sendNextCommand();
		}
	};

	/**
	 * This forwards the info even when no parsing cycle has completed, so tires that never
	 * reported still show up. It does nothing when no data has arrived yet.
	 */
	private final Runnable fillUpRunnable = new Runnable() {
		@Override
		public void run() {
			if (parser != null && parser.getTireInfo() != null) {
				parser.fillUpTireInfoWithTiresWithNoData();
				tireServiceWorker.updateTireInfoFromDirectlyConnectedSource(parser.getTireInfo());
			}
		}
	};

	private final IBluetoothDataReciever dataReciever = new IBluetoothDataReciever() {
		@Override
		public void onDataReceived(byte[] data) {
			onData(data);
		}
	};

	private final IBluetoothStateListener stateListener = new IBluetoothStateListener() {
		@Override
		public void onBluetoothConnected() {
			writeLog("Tire sensor system connected");
			// A reply pending from an earlier connection would otherwise block the queue for good,
			// so its timeout is cancelled and sentCommand is cleared before the parser's commands
			// are added.
			handler.removeCallbacks(commandTimeoutRunnable);
			synchronized (commandQueue) {
				sentCommand = null;
			}
			commandQueue.addAll(parser.getCommands());
			parser.onBluetoothConnected();
			// The fill-up timer is restarted so its 5 minutes count from this connection.
			handler.removeCallbacks(fillUpRunnable);
			handler.postDelayed(fillUpRunnable, FILL_UP_DELAY);
		}

		@Override
		public void onBluetoothConnectFailed(int errorID) {
			writeLog("Tire sensor system connect failed: " + errorID);
		}

		@Override
		public void onBluetoothScanFinishedRegularly() {
		}

		@Override
		public void onBluetoothScanTimeout() {
		}
	};

	public TireBluetoothServiceWorker(ContextWrapper context, TireServiceWorker tireServiceWorker) {
		this.context = context;
		this.tireServiceWorker = tireServiceWorker;
	}

	public static void writeLog(String message) {
		LogEx.v(message);
		LogFileWriter.writeExtraLargeLog(message, "/Logs/", "TireBluetoothLog.txt");
	}

	public BluetoothState getBluetoothState() {
		// NOTSTARTED before start and after stop, because the manager is null then.
		return bluetoothManager != null ? bluetoothManager.getState() : BluetoothState.NOTSTARTED;
	}

	/**
	 * A reply that completes the sent command is not tire data.
	 */
	void onData(byte[] data) {
		// start must have run, since parser is used without a null check.
		writeLog("Received: " + parser.convertDataToLogString(data));
		synchronized (commandQueue) {
			// When processResult accepts the block as the reply, the timeout is cancelled and the
			// command leaves the queue. Otherwise the block is tire data, even while a command is
			// pending.
			if (sentCommand != null && sentCommand.processResult(data)) {
				handler.removeCallbacks(commandTimeoutRunnable);
				commandQueue.remove(sentCommand);
				sentCommand = null;
			} else {
				parser.processData(data);
			}
		}
		// This is called after every block; it only sends once the previous command is finished.
		sendNextCommand();
		TireInfoForProcessing tireInfo = parser.getTireInfo();
		// The flag is cleared before forwarding so the same reading is passed on only once, until
		// the parser completes another cycle.
		if (tireInfo != null && tireInfo.isParsingCycleDone) {
			tireInfo.isParsingCycleDone = false;
			tireServiceWorker.updateTireInfoFromDirectlyConnectedSource(tireInfo);
		}
	}

	private void sendNextCommand() {
		AbstractTireBluetoothCommand command;
		synchronized (commandQueue) {
			command = commandQueue.peek();
			// peek leaves the command in the queue until a reply or the timeout removes it. A null
			// manager means the worker is stopped.
			if (command == null || sentCommand != null || bluetoothManager == null) {
				return;
			}
			sentCommand = command;
		}
		writeLog("Send: " + command);
		// The timeout is posted before sending so a quick reply can cancel it; the request is sent
		// as US-ASCII followed by a carriage return.
		handler.postDelayed(commandTimeoutRunnable, COMMAND_TIMEOUT);
		bluetoothManager.send((command.getRequest() + "\r").getBytes(StandardCharsets.US_ASCII));
	}

	/**
	 * Before start the trailer config is ignored because no parser exists yet.
	 */
	public void updateTireSensorConfigOfTrailer(TireSensorConfig config) {
		if (parser != null) {
			parser.updateTireSensorConfigOfTrailer(config);
		}
	}

	public void updateTireStateConfigOfTrailer(TireStateConfig config) {
		if (parser != null) {
			parser.updateTireStateConfigOfTrailer(config);
		}
	}

	@Override
	public TireSensorConfig loadTireSensorConfig() {
		// A missing setting gives an empty config, keeping the never-null rule of
		// ITireConfigLoader.
		TireSensorConfig config = PrefsHelper.loadXmlPref(context, "TIRE_SENSOR_CONFIG", TireSensorConfig.class);
		return config != null ? config : new TireSensorConfig();
	}

	@Override
	public TireStateConfig loadTireStateConfig() {
		TireStateConfig config = PrefsHelper.loadXmlPref(context, "TIRE_STATE_CONFIG", TireStateConfig.class);
		return config != null ? config : new TireStateConfig();
	}

	@Override
	public ImpaqedParserConfig loadImpaqedParserConfig() {
		ImpaqedParserConfig config = PrefsHelper.loadXmlPref(context, "TIRE_IMPAQED_PARSER_CONFIG", ImpaqedParserConfig.class);
		return config != null ? config : new ImpaqedParserConfig();
	}

	@Override
	public String getAndroidString(int resId) {
		return context.getString(resId);
	}

	@Override
	public boolean isEnabled() {
		// The source defaults to BACKEND when the setting is missing, and an empty MAC address
		// also disables the worker.
		return TireInfoSource.valueOf(PrefsHelper.loadString(context, "TIRE_INFO_SOURCE", null), TireInfoSource.BACKEND) == TireInfoSource.BLUETOOTH
				&& PrefsHelper.loadString(context, "TIRE_BLUETOOTH_MAC_ADDRESS", "").length() > 0;
	}

	@Override
	public void start() {
		String sensorSystem = PrefsHelper.loadString(context, "TIRE_BLUETOOTH_SENSOR_SYSTEM", SENSOR_SYSTEM_CONTI);
		// The Impaqed parser reads its configuration through this worker, while the Conti parser
		// gets the command queue.
		parser = SENSOR_SYSTEM_IMPAQED.equalsIgnoreCase(sensorSystem) ? new ImpaqedTireDataParser(this) : new ContiTireCheckCanDataParser(commandQueue);
		bluetoothManager = new BluetoothManager(context, parser.getBlockReader(), true, null);
		bluetoothManager.logFileName = "TireBluetoothLog.txt";
		// Listeners are registered before startByMac so the first connect event is not missed.
		bluetoothManager.registerBluetoothStateListener(stateListener);
		bluetoothManager.register(dataReciever);
		writeLog("Start tire sensor system " + sensorSystem);
		bluetoothManager.startByMac(PrefsHelper.loadString(context, "TIRE_BLUETOOTH_MAC_ADDRESS", ""));
	}

	@Override
	public void stop() {
		handler.removeCallbacks(commandTimeoutRunnable);
		handler.removeCallbacks(fillUpRunnable);
		if (bluetoothManager != null) {
			bluetoothManager.unregister(dataReciever);
			bluetoothManager.removeBluetoothNotWorkingListener(stateListener);
			bluetoothManager.stop();
			// Nulling the manager makes sendNextCommand send nothing more. The parser is kept, so
			// getTireInfo still answers after stop.
			bluetoothManager = null;
		}
		commandQueue.clear();
		sentCommand = null;
	}

	@Override
	public void dispose() {
	}
}
