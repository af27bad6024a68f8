/*
 * Turns Bluetooth LE scan results into automatic trailer attach and detach. Sightings that the
 * settings mark as trailer tags are posted to a private HandlerThread, where each address gets one
 * BluetoothTrailerTag that is fed every sighting. The tag calls back into onConnect, which asks
 * the inherited trailer management to identify the trailer and posts the outcome back to the tag
 * on the same thread, and into onDisConnect, which removes the trailer. FMS speed data feeds a
 * driving/stop detector that tags query through isDriving and hadDrivingStopRecently. start must
 * run before any sighting is processed; stop ends the thread and forgets all tags.
 */
package de.obvitix.mobile.android.spedionapp.service.trailer;

import android.content.ContextWrapper;
import android.os.Handler;
import android.os.HandlerThread;

import de.obvitix.mobile.android.spedionapp.model.trailermanagement.AutomaticTrailerAttachmentSource;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.IDataProcessingServiceInterface;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.IServiceWorker;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.logic.IMainProcessingLogic;
import de.obvitix.mobile.android.spedionapp.service.device.bluetooth.lowenergy.IBluetoothLeDeviceListener;
import de.obvitix.mobile.android.spedionapp.service.device.bluetooth.lowenergy.IBluetoothLowEnergyScanner;
import de.obvitix.mobile.android.spedionapp.service.fms.IFmsManager;
import de.obvitix.mobile.android.spedionapp.service.fms.data.FmsData;
import de.obvitix.mobile.android.spedionapp.service.trailer.settings.TrailerAttachViaBluetoothLowEnergySettings;
import de.obvitix.mobile.android.spedionapp.service.trailer.tag.BluetoothTrailerTag;
import de.obvitix.mobile.android.spedionapp.service.trailer.tag.IBluetoothTrailerTagListener;
import de.obvitix.mobile.android.spedionapp.service.trailer.tag.ITrailerAttachServiceWorker;
import de.obvitix.mobile.android.spedionapp.ui.trailer.TrailerLogHelper;

import java.util.concurrent.ConcurrentHashMap;
import java.util.Map;

import uk.co.alt236.bluetoothlelib.device.BluetoothLeDevice;
import uk.co.alt236.bluetoothlelib.device.beacon.ibeacon.IBeaconDevice;

/**
 * Attaches and detaches trailers by their Bluetooth tags: every configured tag in range gets a
 * BluetoothTrailerTag, whose state machine decides from distance, driving and time when the
 * trailer counts as attached (the trailer is then identified at the web service by the tag) or
 * detached. Tag state changes run on the worker's own thread.
 */
public class TrailerAttachViaBluetoothLowEnergyServiceWorker extends AbstractTrailerManagementTool
		implements IServiceWorker, IBluetoothLeDeviceListener, IBluetoothTrailerTagListener, ITrailerAttachServiceWorker {

	/**
	 * Driving and stop phases of the last 30 minutes are kept; 5 km/h counts as driving.
	 */
	private static final long DURATION_TO_ANALYSE = 30 * 60 * 1000L;
	private static final int MIN_SPEED_FOR_DRIVING = 5;

	private final IBluetoothLowEnergyScanner scanner;
	private final IFmsManager fmsManager;
	private final IMainProcessingLogic mainProcessingLogic;
	private final IDataProcessingServiceInterface dataProcessingService;
	private final ContextWrapper context;
	private final TrailerAttachViaBluetoothLowEnergyLogManager logManager;
	/**
	 * Gets FMS data only while registered, from start until stop.
	 */
	private final DrivingAndStopClusterDetector drivingAndStopClusterDetector = new DrivingAndStopClusterDetector(DURATION_TO_ANALYSE, MIN_SPEED_FOR_DRIVING);
	/**
	 * Keyed by MAC address, not by identification, so one physical tag keeps one state machine.
	 * The map is concurrent because buildInfoForAllMonitoredTags and hasFoundOtherTagsThan read it
	 * without posting to the handler.
	 */
	private final Map<String, BluetoothTrailerTag> tags = new ConcurrentHashMap<String, BluetoothTrailerTag>();
	/**
	 * Null until start has loaded the preference; while it is null, onDeviceFound ignores every
	 * device.
	 */
	private TrailerAttachViaBluetoothLowEnergySettings settings;
	private HandlerThread handlerThread;
	/**
	 * Null before start, after a start without settings, and after stop; every use checks for null
	 * first.
	 */
	private Handler handler;

	public TrailerAttachViaBluetoothLowEnergyServiceWorker(IBluetoothLowEnergyScanner scanner, IFmsManager fmsManager, IMainProcessingLogic mainProcessingLogic,
			IDataProcessingServiceInterface dataProcessingService, ContextWrapper context) {
		this.scanner = scanner;
		this.fmsManager = fmsManager;
		this.mainProcessingLogic = mainProcessingLogic;
		this.dataProcessingService = dataProcessingService;
		this.context = context;
		this.logManager = new TrailerAttachViaBluetoothLowEnergyLogManager(mainProcessingLogic);
	}

	/**
	 * An iBeacon is identified by UUID, major and minor, any other tag by its MAC address.
	 */
	private static String getIdentification(BluetoothLeDevice device) {
		// For example, UUID u with major 1 and minor 2 gives "u-1-2".
		if (device instanceof IBeaconDevice) {
			IBeaconDevice beacon = (IBeaconDevice) device;
			return beacon.getUUID() + "-" + beacon.getMajor() + "-" + beacon.getMinor();
		}
		return device.getAddress();
	}

	@Override
	public void onDeviceFound(final BluetoothLeDevice device) {
		// Filters before posting, so other devices cost no handler work; a null handler means the
		// worker is not running.
		if (handler == null || settings == null || !settings.isTrailerTag(device)) {
			return;
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				logManager.encounteredDevice(device);
				// Looked up by address, while the identification is fixed when the tag is created:
				// a later sighting at the same address with another major or minor keeps the first
				// identification.
				BluetoothTrailerTag tag = tags.get(device.getAddress());
				if (tag == null) {
					// A tag keeps the connection setting it was created with; new settings only
					// apply after stop has cleared the tags and start has loaded them again.
					tag = new BluetoothTrailerTag(device, TrailerAttachViaBluetoothLowEnergyServiceWorker.this,
							TrailerAttachViaBluetoothLowEnergyServiceWorker.this, handler, settings.getConnectionSetting(), false, getIdentification(device));
					tags.put(device.getAddress(), tag);
				}
				// Every sighting, the first included, goes to the tag's state machine.
				tag.onUpdate(device);
			}
		});
	}

	@Override
	public void onConnect(final BluetoothTrailerTag tag) {
		TrailerLogHelper.writeLog("BLE tag connect: " + tag.getUuid());
		// The first and second callbacks both report success to the tag, but only the first also
		// logs an attach; the third reports a failed and the fourth an unknown identification.
		checkAndAddTrailerByIdentification(tag.getUuid(), new Runnable() {
			@Override
			public void run() {
				logManager.onTrailerAttached(tag);
				postToTag(tag::onSuccessfulTrailerIdentification);
			}
		}, new Runnable() {
			@Override
			public void run() {
				postToTag(tag::onSuccessfulTrailerIdentification);
			}
		}, new Runnable() {
			@Override
			public void run() {
				postToTag(tag::onFailedTrailerIdentification);
			}
		}, new Runnable() {
			@Override
			public void run() {
				postToTag(tag::onTrailerIdentificationUnkown);
			}
		}, getAutomaticAttachmentSource());
	}

	/**
	 * Tag events run on the worker's thread, after the transition that raised onConnect is done.
	 */
	private void postToTag(Runnable event) {
		// After stop the handler is null and the outcome is dropped, so a late identification
		// result reaches no cleared tag.
		if (handler != null) {
			handler.post(event);
		}
	}

	@Override
	public void onDisConnect(BluetoothTrailerTag tag) {
		TrailerLogHelper.writeLog("BLE tag disconnect: " + tag.getUuid());
		logManager.onTrailerDetached(tag);
		// Detaches by the same identification that onConnect used, with the Bluetooth LE
		// attachment source.
		removeTrailerByHardwareTag(tag.getUuid(), getAutomaticAttachmentSource());
	}

	@Override
	public boolean isDriving(int speedInKmh) {
		// Without an FMS manager or FMS data, the vehicle never counts as driving.
		FmsData fmsData = fmsManager != null ? fmsManager.getFmsData() : null;
		// Strictly greater: a threshold of 10 with a speed of exactly 10 gives false.
		return fmsData != null && fmsData.getVehicleSpeed() > speedInKmh;
	}

	@Override
	public boolean hadDrivingStopRecently(long minDurationOfStop) {
		return drivingAndStopClusterDetector.hasStopPhaseOfMinDuration(minDurationOfStop);
	}

	/**
	 * Only tags seen within their device timeout count.
	 */
	@Override
	public boolean hasFoundOtherTagsThan(BluetoothTrailerTag tag) {
		long now = System.currentTimeMillis();
		for (BluetoothTrailerTag other : tags.values()) {
			// Skips the asking tag by identity. Another tag counts while its last update is
			// younger than its own timeout; with a 120000 ms timeout, an update 90000 ms ago
			// counts and one 130000 ms ago does not.
			if (other != tag && now - other.getLastUpdateTimestamp() < other.getTimeoutForWaitingForDrivingConnect()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * One line per tag for the status command.
	 */
	public String buildInfoForAllMonitoredTags() {
		StringBuilder info = new StringBuilder();
		for (BluetoothTrailerTag tag : tags.values()) {
			info.append(tag.getUuid()).append(" (").append(tag.getAddress()).append("): ").append(tag.getStateMachineState())
					.append("; RSSI=").append(tag.getRssi()).append("; Distance=").append(tag.getEstimatedDistIfAvailable())
					.append("; Scans=").append(tag.getNrOfScans()).append("\n");
		}
		// An empty map gives a fixed text instead of an empty string.
		return info.length() > 0 ? info.toString() : "No tags monitored";
	}

	/**
	 * Forgets all tags, e.g. after a driver change.
	 */
	public void clearStates() {
		if (handler != null) {
			// Cleared on the handler thread, so this runs in order with sightings already queued
			// there; without a running handler nothing is cleared.
			handler.post(tags::clear);
		}
	}

	@Override
	protected IDataProcessingServiceInterface getDataProcessingService() {
		return dataProcessingService;
	}

	@Override
	protected ContextWrapper getContext() {
		return context;
	}

	@Override
	protected IMainProcessingLogic getMainProcessingLogic() {
		return mainProcessingLogic;
	}

	@Override
	protected AutomaticTrailerAttachmentSource getAutomaticAttachmentSource() {
		return AutomaticTrailerAttachmentSource.BluetoothLowEnergy;
	}

	@Override
	public boolean isEnabled() {
		// Reads the preference anew on each call, independent of the settings loaded in start.
		TrailerAttachViaBluetoothLowEnergySettings loaded = TrailerAttachViaBluetoothLowEnergySettings.loadFromPrefs(context);
		return loaded != null && loaded.isEnabled();
	}

	@Override
	public void start() {
		settings = TrailerAttachViaBluetoothLowEnergySettings.loadFromPrefs(context);
		// Without settings the worker stays inert: no thread, no FMS listener and no scan
		// listener.
		if (settings == null) {
			return;
		}
		handlerThread = new HandlerThread("TrailerAttachViaBluetoothLowEnergy");
		handlerThread.start();
		// The handler must exist before the scan listener is added, since onDeviceFound returns
		// early while it is null.
		handler = new Handler(handlerThread.getLooper());
		settings.applySettingsToBleScanner(scanner);
		if (fmsManager != null) {
			fmsManager.registerFmsDataListener(drivingAndStopClusterDetector);
		}
		scanner.addBluetoothLeDeviceListener(this);
	}

	@Override
	public void stop() {
		// Unregisters first, so no new sightings are posted while the thread shuts down.
		scanner.removeBluetoothLeDeviceListener(this);
		if (fmsManager != null) {
			fmsManager.unregisterFmsDataListener(drivingAndStopClusterDetector);
		}
		if (handlerThread != null) {
			// quit discards messages still queued, so pending sightings and tag events are lost.
			handlerThread.quit();
			handlerThread = null;
			handler = null;
			// A later start begins with new state machines.
			tags.clear();
		}
	}

	@Override
	public void dispose() {
	}
}
