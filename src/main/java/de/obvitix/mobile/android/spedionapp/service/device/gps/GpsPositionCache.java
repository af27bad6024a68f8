/*
 * Keeps the best-known GPS fix of the device, saves it to a file and pushes each accepted fix to
 * registered listeners. start() loads tuning values from preferences, restores the saved fix and
 * launches a looper thread that registers with the LocationManager; fixes then arrive on that
 * thread, pass isBetterLocation, and changeLocation stores, saves and broadcasts them. The poll
 * interval is recomputed after every fix and on power-source changes, and the handler re-registers
 * updates when it differs. A timeout helper sets the speed of the stored fix to zero when no newer
 * fix was accepted in time, and stop() tears down the thread, the listeners and the cached
 * preference values so the next start reloads them.
 */
package de.obvitix.mobile.android.spedionapp.service.device.gps;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.appcompat.app.AlertDialog;

import de.obvitix.mobile.android.base.util.file.FileHelper;
import de.obvitix.mobile.android.base.util.log.LogFileWriter;
import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.model.action.ActionDefinitionBuilder;
import de.obvitix.mobile.android.spedionapp.model.action.StaticActionDefinitionTypes;
import de.obvitix.mobile.android.spedionapp.model.msg.event.Action;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.DataProcessingService;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.IServiceWorker;
import de.obvitix.mobile.android.spedionapp.service.device.battery.BatteryInfo;
import de.obvitix.mobile.android.spedionapp.service.device.battery.BatteryInfoHelper;
import de.obvitix.mobile.android.spedionapp.service.device.battery.IPowerSourceChangeListener;
import de.obvitix.mobile.android.spedionapp.service.device.gps.filter.GpsFilterAlgorithmFactory;
import de.obvitix.mobile.android.spedionapp.service.device.gps.filter.IGpsFilterAlgorithm;
import de.obvitix.mobile.android.spedionapp.ui.ExtendedObvitixApplication;
import de.obvitix.mobile.android.spedionapp.util.log.CrashHandler;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.log.ObvitixAppMaxSendIntervalLogTag;
import de.obvitix.mobile.android.spedionapp.util.prefs.IPrefChangeListener;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsChangeManager;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;
import de.obvitix.mobile.android.spedionapp.util.serializer.GenericJavaObjectSerializer;
import de.obvitix.mobile.android.spedionapp.util.theme.CompanyBrandingHelper;
import de.obvitix.mobile.android.spedionapp.util.timeout.SeparateThreadTimeoutHelper;
import de.obvitix.mobile.android.spedionapp.util.ui.dialog.CustomAlertDialogBuilder;
import de.obvitix.mobile.base.utils.datetime.DateUtilities;
import de.obvitix.mobile.fms.model.IGps;
import de.obvitix.mobile.fms.model.ILocation;

import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class GpsPositionCache implements IServiceWorker, IGps {
	/**
	 * Limit for isBetterLocation: a stored fix whose timestamp lies more than 10,800,000 ms ahead
	 * of now is replaced by any new fix that passes the accuracy check.
	 */
	private static final int MAX_TIME_IN_FUTURE_FOR_LAST_LOCATION = 3 * 60 * 60 * 1000; // 3 hours in Msec

	/**
	 * Used by calcUpdateIntervall whenever the chosen interval string cannot be parsed, including
	 * when the preference is missing and the string is null.
	 */
	private static final int DEFAULT_UPDATE_INTERVALL = 60001;
	/**
	 * Compared with distanceBetweenInMeter of the last two fixes, so slow but real movement still
	 * keeps the driving interval.
	 */
	private static final int MIN_REQUIRED_ADAPTIVE_DISTANCE = 100;

	private static GpsPositionCache instance;

	/**
	 * Base file name for the saved fix; getStoredLocationFileName appends the optional suffix
	 * preference to it.
	 */
	public static final String STOREDLOCATION = "StoredLocation";
	/**
	 * A copy-on-write list lets listeners register or unregister while notifyLocationListeners is
	 * iterating, because each loop walks a snapshot.
	 */
	private final List<ILocationListener> locationListeners = new CopyOnWriteArrayList<ILocationListener>();
	private GpsStatus gpsStatus = null;
	/**
	 * The fix accepted before lastLocation, set by changeLocation; calcAdaptiveUpdateIntervall
	 * measures the distance between the two.
	 */
	private SerializableLocation prevLocation = null;
	private SerializableLocation lastLocation = null;
	private LocationManager locationManager = null;
	/**
	 * The interval last passed to requestLocationUpdates; it stays null until the looper thread
	 * has registered once, and getPositionUpdateInterval reports -1 until then.
	 */
	private Long postionUpdateIntervall = null;
	private LocationUpdateThread locationUpdateThread = null;
	/**
	 * Bound to the looper of LocationUpdateThread; any message makes it recompute the interval and
	 * re-register, and posted runnables run on the same thread as the location callbacks.
	 */
	private Handler intervallChangeHandler = null;
	private String gpsPollIntervallOnPower = null;
	private String gpsPollIntervallOnBattery = null;
	private String gpsPollIntervallOnBatteryAndDriving = null;
	/**
	 * Overwritten by reloadPollIntervalls when the preference parses; stays at 60000 ms otherwise.
	 */
	private long gpsPollAdaptiveFallbackTime = 1 * 60 * 1000; // 1min Default
	private int gpsPollAdaptiveRequiredSpeed = 3;

	/**
	 * Start of the current standing period: set when speed first drops below 0.1 and cleared when
	 * the vehicle counts as driving or moved more than 100 m.
	 */
	private Date zeroSpeedTimestamp = null;
	private LocationListenerImpl locationListener = null;
	private Boolean isAdaptiveGPSIntervallEnabled = null;
	private DataProcessingService dataProcessingService = null;
	private IGpsFilterAlgorithm gpsPositionFilterAlgorithm = null;
	/**
	 * Number of GPS log lines still allowed; writeLog decrements it, and a change of the
	 * GPS_LOGGING_COUNTER preference refills it.
	 */
	private long gpsLogCounter = 0;
	private Long gpsSpeedTimeout = null;
	private Long timespanIndependentOfAccuracy = null;
	private Long timespanIndependentOfGPSFilter = null;
	private Long timespanTooOld = null;
	private Integer minRequiredAccuracy = null;
	/**
	 * Set when a disabled-GPS warning was sent, so the re-enabled warning is sent only once after
	 * a real switch-off.
	 */
	protected boolean GpsStatus_Stopped = false;
	private String storedLocationSuffix = null;

	/**
	 * Fired by gpsSpeedResetHelper after gpsSpeedTimeout without a newly accepted fix; it hands
	 * the work to the location thread so lastLocation is changed on the same thread as
	 * onLocationChanged.
	 */
	private final Runnable gpsSpeedResetRunnable = new Runnable() {

		@Override
		public void run() {
			// run on the location update thread, like onLocationChanged
			intervallChangeHandler.post(new Runnable() {

				@Override
				public void run() {
					// Example: a fix with speed 12 and a timestamp 70,000 ms old, with timeout
					// 60000, is re-published with speed 0; changeLocation also saves it and arms
					// the timeout again.
					if (lastLocation != null && lastLocation.speed > 0
							&& DateUtilities.getDurationFromNowAsLong(lastLocation.timeStamp) > gpsSpeedTimeout) {
						lastLocation.speed = 0.0F;
						changeLocation(lastLocation);
					}
				}
			});
		}
	};
	private SeparateThreadTimeoutHelper gpsSpeedResetHelper;

	/**
	 * Registered for three keys only; the logging counter is read on its own, while either poll
	 * interval key reloads every cached tuning value.
	 */
	private final IPrefChangeListener prefChangeListener = new IPrefChangeListener() {
		@Override
		public void onPrefChange(String prefKey, String value) {
			if (prefKey.equals("GPS_LOGGING_COUNTER"))
			{
				gpsLogCounter = PrefsHelper.loadLongPref(DataProcessingService
						.getDataprocessingContextWrapper(), "GPS_LOGGING_COUNTER",
						0L);
				writeLog("GPSLogCounter changed");
			} else {
				reloadPollIntervalls();
			}
		}
	};

	/**
	 * Turns GPS engine stop and start events into warning actions for the processing logic,
	 * checking the provider setting so only a switch by the user counts.
	 */
	private final GpsStatus.Listener gpsStatusListener = new GpsStatus.Listener() {
		@Override
		public void onGpsStatusChanged(int state) {

			if (dataProcessingService != null) {
				// check if user disabled GPS
				if (state == GpsStatus.GPS_EVENT_STOPPED && !isEnabledByUser()) {
					Action action = ActionDefinitionBuilder.getAction(
							StaticActionDefinitionTypes.GpsDisabledWarning, dataProcessingService
									.getContext());
					dataProcessingService.getMainProcessingLogic().send(action);
					GpsStatus_Stopped = true;
				}
				// check if user re-enabled GPS
				else if (state == GpsStatus.GPS_EVENT_STARTED && isEnabledByUser()) {
					if (GpsStatus_Stopped) {
						Action action = ActionDefinitionBuilder.getAction(
								StaticActionDefinitionTypes.GpsEnabledWarning, dataProcessingService
										.getContext());
						dataProcessingService.getMainProcessingLogic().send(action);
						GpsStatus_Stopped = false;
					}
				}
			}

			// update the status on the location update thread
			intervallChangeHandler.post(new Runnable() {

				@Override
				public void run() {
					updateStatus();
				}
			});

		}
	};

	/**
	 * A switch between battery and external power can change the chosen interval, so the interval
	 * is checked again at once.
	 */
	private final IPowerSourceChangeListener powerSourceChangeListener = new IPowerSourceChangeListener() {

		@Override
		public void onPowerSourceChanged(BatteryInfo info) {
			LogEx.v("powerSourceChanged - CheckUpdateIntervall");
			checkUpdateIntervall();
		}
	};

	/**
	 * Owns the Looper on which GPS updates are delivered, because requestLocationUpdates without
	 * an explicit looper uses the calling thread's looper; stopLocationUpdates quits it.
	 */
	private class LocationUpdateThread extends Thread {

		@Override
		public void run() {
			Looper.prepare();
			// Created inside run after Looper.prepare so the handler is bound to this thread's
			// looper and not to the thread that called start.
			intervallChangeHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					setUpGpsPostionListener(calcUpdateIntervall());
				}

			};

			setUpGpsPostionListener(calcUpdateIntervall());
			Looper.loop();
		}
	}

	/**
	 * Every raw fix is wrapped, judged against the stored one and, if better, stored; the interval
	 * is checked either way, so a rejected fix can still change the poll rate.
	 */
	private class LocationListenerImpl implements LocationListener {
		@Override
		public void onLocationChanged(Location location) {

			SerializableLocation currentLocation = new SerializableLocation(location);
			if (isBetterLocation(currentLocation, lastLocation)) {
				writeLog("better location found - use it");
				changeLocation(currentLocation);
			}
			checkUpdateIntervall();
		}

		@Override
		public void onProviderDisabled(String provider) {
			// not used
		}

		@Override
		public void onProviderEnabled(String provider) {
			// not used
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
			// not used
		}
	}

	/**
	 * Shows a non-cancelable dialog only when the GPS provider is off; Yes opens the system
	 * location settings, No just closes it.
	 */
	public static void buildAlertMessageNoGps(final Context context) {
		final LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

		if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			final AlertDialog.Builder builder = new CustomAlertDialogBuilder(context);
			builder.setMessage(CompanyBrandingHelper.replaceAppName(new ContextWrapper(context),
					R.string.lbl_gps_alert_dialog)).setCancelable(false)
					.setPositiveButton(context.getString(R.string.yes), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
							Intent intent = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
							context.startActivity(intent);
						}
					}).setNegativeButton(context.getString(R.string.no), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});
			builder.create().show();
		}
	}

	/**
	 * Order matters: prevLocation must take the old value before lastLocation is replaced, and the
	 * speed timeout is restarted so a reset only fires after gpsSpeedTimeout without a newer fix.
	 */
	private void changeLocation(SerializableLocation location) {
		prevLocation = lastLocation;
		lastLocation = location;
		saveLastPosition(lastLocation);
		notifyLocationListeners(location);
		if (gpsSpeedResetHelper != null && gpsSpeedTimeout != null) {
			gpsSpeedResetHelper.stopLastAndSetNewTimeout(gpsSpeedTimeout, gpsSpeedResetRunnable);
		}
	}

	/**
	 * The message content is ignored; the handler recomputes the interval itself on the location
	 * thread.
	 */
	private void changeUpdateIntervall() {
		intervallChangeHandler.sendEmptyMessage(0);
	}

	/**
	 * postionUpdateIntervall is set only by setUpGpsPostionListener, so this does nothing until that
	 * has run once. The handler recomputes the interval on its own thread, so the applied value can
	 * differ from the one compared.
	 */
	private void checkUpdateIntervall() {
		if (postionUpdateIntervall != null && !postionUpdateIntervall.equals(calcUpdateIntervall())) {
			changeUpdateIntervall();
		}
	}

	/**
	 * Picks one of the two battery interval strings from the last two fixes. Example with required
	 * speed 3 and fallback 60000: speed 0 for 30 s keeps the driving interval, after 90 s the
	 * battery interval applies. Without any fix it yields "0", and any exception yields "9999";
	 * both are parsed by calcUpdateIntervall.
	 */
	private String calcAdaptiveUpdateIntervall() {
		try {
			if (lastLocation == null)
				return "0";

			// Is the vehicle driving fast enough with sufficient accuracy?
			if (lastLocation.speed >= gpsPollAdaptiveRequiredSpeed
					&& lastLocation.accuracy <= minRequiredAccuracy) {
				zeroSpeedTimestamp = null;
				return gpsPollIntervallOnBatteryAndDriving;
			}

			// Is the distance higher than 100m? (To watch slow but greater moving)
			if (prevLocation != null
					&& lastLocation.distanceBetweenInMeter(prevLocation) > MIN_REQUIRED_ADAPTIVE_DISTANCE) {
				zeroSpeedTimestamp = null;
				return gpsPollIntervallOnBatteryAndDriving;
			}

			// switch off the poll, when the speed is too low for longer than the fallback time.
			if (lastLocation.speed < 0.1) {

				// hasSpeedTimestamp is true while zeroSpeedTimestamp is null, so the standing
				// period starts at the first slow fix and later slow fixes keep that start.
				if (hasSpeedTimestamp()) {
					// When speed was already very low, but the last store was not low already,
					// set the zeroStamp
					zeroSpeedTimestamp = DateUtilities.getActDateTime();
				}

				if (DateUtilities.getDurationFromNowAsLong(zeroSpeedTimestamp) <= gpsPollAdaptiveFallbackTime) {
					return gpsPollIntervallOnBatteryAndDriving;
				}

				return gpsPollIntervallOnBattery;
			} else {
				// No zero speed timestamp set => keep the driving interval
				if (hasSpeedTimestamp()) {
					return gpsPollIntervallOnBatteryAndDriving;
				}
				return gpsPollIntervallOnBattery;
			}
		} catch (Exception exc) {
			LogEx.e("Exception: ", exc);
			return "9999";
		}
	}

	/**
	 * External power always wins; on battery the adaptive rule is used only if its preference is
	 * on. Example: on power with "30000" stored the result is 30000, while an empty or non-numeric
	 * value gives DEFAULT_UPDATE_INTERVALL.
	 */
	private Long calcUpdateIntervall() {

		String interval = null;

		loadPollIntervalls();

		if (isDevicePluggedToPowerSource()) {
			interval = gpsPollIntervallOnPower;
		} else {
			if (isAdaptiveGPSIntervallEnabled()) {

				interval = calcAdaptiveUpdateIntervall();
			} else {
				interval = gpsPollIntervallOnBattery;
			}
		}

		long updateIntervall = 0;
		try {
			updateIntervall = Long.parseLong(interval);
		} catch (Exception exc) {
			LogEx.e("Exception: ", exc);
			updateIntervall = DEFAULT_UPDATE_INTERVALL;
		}

		return updateIntervall;
	}

	/**
	 * True when no standing period is open, that is when zeroSpeedTimestamp is null.
	 */
	private boolean hasSpeedTimestamp() {
		return zeroSpeedTimestamp == null;
	}

	/**
	 * Lazily creates the single shared instance; synchronized so two threads cannot both create
	 * one.
	 */
	public static synchronized GpsPositionCache getInstance() {
		if (instance == null) {
			instance = new GpsPositionCache();
		}

		return instance;
	}

	/**
	 * The caller picks the type by assignment; loadLastPosition casts the result to
	 * SerializableLocation.
	 */
	private <T> T load(String path) {
		return GenericJavaObjectSerializer.load(path, DataProcessingService
				.getDataprocessingContextWrapper());
	}

	private void loadMinTimespanUseNewerPositionIndependentOfAccuracyDelta() {
		timespanIndependentOfAccuracy = PrefsHelper.loadLongPref(this.dataProcessingService,
				"GPS_MIN_TIMESPAN_USE_NEWER_POSITION_INDEPENDENT_OF_ACCURACY_DELTA", 60000L);
	}

	private void loadMinTimespanUseNewerPositionIndependentOfGPSFilter() {
		timespanIndependentOfGPSFilter = PrefsHelper.loadLongPref(this.dataProcessingService,
				"GPS_MIN_TIMESPAN_USE_NEWER_POSITION_INDEPENDENT_OF_GPS_FILTER", 300000L);
	}

	private void loadMinTimespanTooOldToUse() {
		timespanTooOld = PrefsHelper.loadLongPref(this.dataProcessingService,
				"GPS_MIN_TIMESPAN_TOO_OLD_TO_USE", 60000L);
	}

	private void loadMinRequiredGPSAccuracyInMeter() {
		minRequiredAccuracy = PrefsHelper.loadIntPref(this.dataProcessingService,
				"GPS_MIN_REQUIRED_ACCURACY_IN_METER");
	}

	private void loadGpsSpeedTimeout() {
		gpsSpeedTimeout = PrefsHelper.loadLongPref(this.dataProcessingService, "GPS_SPEED_TIMEOUT",
				60000L);
	}

	/**
	 * Both fields get the saved fix, so the first distance check after start measures zero instead
	 * of failing on a null prevLocation.
	 */
	private void loadLastPosition() {
		lastLocation = (SerializableLocation) load(getStoredLocationFileName());
		prevLocation = lastLocation;
		if (lastLocation != null) {
			LogEx.i("GPS Last Pos wurde aus Prefs geladen. " + getStoredLocationFileName());
		} else {
			LogEx.i("GPS Last Pos wurde aus nicht aus Prefs geladen. " + getStoredLocationFileName());
		}
	}

	/**
	 * Reloads all cached values when any of them is null, which is the case after stop();
	 * gpsPollAdaptiveFallbackTime and the required speed are not checked because they keep
	 * defaults.
	 */
	private void loadPollIntervalls() {
		if (gpsPollIntervallOnPower == null || gpsPollIntervallOnBattery == null
				|| gpsPollIntervallOnBatteryAndDriving == null || gpsSpeedTimeout == null
				|| timespanIndependentOfAccuracy == null || timespanIndependentOfGPSFilter == null
				|| timespanTooOld == null || minRequiredAccuracy == null) {
			reloadPollIntervalls();
		}
	}

	/**
	 * Read once and cached; only start clears the cache, so a change of this preference takes
	 * effect at the next start.
	 */
	private boolean isAdaptiveGPSIntervallEnabled() {
		if (isAdaptiveGPSIntervallEnabled == null) {
			isAdaptiveGPSIntervallEnabled = PrefsHelper.loadBooleanPref(DataProcessingService
					.getDataprocessingContextWrapper(), "GPS_POLL_ADAPTIVE_ON_BATTERY");
		}
		return isAdaptiveGPSIntervallEnabled;
	}

	/**
	 * Asks the battery helper on every call, so the choice in calcUpdateIntervall follows the
	 * current power state.
	 */
	private boolean isDevicePluggedToPowerSource() {
		BatteryInfoHelper helper = BatteryInfoHelper.getInstance(DataProcessingService
				.getDataprocessingContextWrapper());
		BatteryInfo info = helper.getInfo();
		return info.isPluggedToPowerSource;
	}

	/**
	 * One failing listener is logged and skipped, so the remaining listeners still receive the
	 * fix.
	 */
	public void notifyLocationListeners(SerializableLocation location) {

		for (ILocationListener l : this.locationListeners) {
			try {
				l.onLocationChange(location);
			} catch (Exception exc) {

				LogEx.e("Error at location processing by listener", exc);
			}
		}
	}

	private void registerPrefsChangeListeners() {
		PrefsChangeManager.getInstance().registerListener("GPS_POLL_INTERVAL_ON_BATTERY",
				prefChangeListener);
		PrefsChangeManager.getInstance().registerListener("GPS_POLL_INTERVAL_ON_POWER",
				prefChangeListener);
		PrefsChangeManager.getInstance().registerListener("GPS_LOGGING_COUNTER",
				prefChangeListener);
	}

	/**
	 * The fallback time and required speed are parsed together; if the first parse fails, the
	 * second is skipped and both keep their previous values.
	 */
	private void reloadPollIntervalls() {
		gpsPollIntervallOnPower = PrefsHelper.loadPref(DataProcessingService
				.getDataprocessingContextWrapper(), "GPS_POLL_INTERVAL_ON_POWER");
		gpsPollIntervallOnBattery = PrefsHelper.loadPref(DataProcessingService
				.getDataprocessingContextWrapper(), "GPS_POLL_INTERVAL_ON_BATTERY");
		gpsPollIntervallOnBatteryAndDriving = PrefsHelper.loadPref(DataProcessingService
				.getDataprocessingContextWrapper(), "GPS_POLL_ADAPTIVE_INTERVAL_ON_BATTERY");
		loadGpsSpeedTimeout();
		loadMinTimespanUseNewerPositionIndependentOfAccuracyDelta();
		loadMinTimespanUseNewerPositionIndependentOfGPSFilter();
		loadMinTimespanTooOldToUse();
		loadMinRequiredGPSAccuracyInMeter();
		try {
			this.gpsPollAdaptiveFallbackTime = Long.parseLong(PrefsHelper.loadPref(
					DataProcessingService.getDataprocessingContextWrapper(),
					"GPS_POLL_ADAPTIVE_FALLBACK_ON_BATTERY"));
			this.gpsPollAdaptiveRequiredSpeed = Integer.parseInt(PrefsHelper.loadPref(
					DataProcessingService.getDataprocessingContextWrapper(),
					"GPS_POLL_ADAPTIVE_ON_BATTERY_SPEED"));
		} catch (Exception exc) {
			LogEx.e("Exception: ", exc);
		}
	}

	/**
	 * On a permission-denied write on the device type checked by ExtendedObvitixApplication, the
	 * stored file is deleted instead; all other failures are only logged, so a save never throws.
	 */
	private void save(String path, SerializableLocation location) {

		try {
			GenericJavaObjectSerializer.saveThatThrowsException(path, location,
					DataProcessingService.getDataprocessingContextWrapper());

		} catch (Exception e) {

			if (e.getMessage() != null
					&& e.getMessage().contains("open failed: EACCES (Permission denied)")
					&& ExtendedObvitixApplication.isTomTomDevice()) {
				try {
					LogEx.e("Try to reset GpsPositionCache!");

					FileHelper.deleteFileOnSD(FileHelper.getFileOnInternalStorage(path));

					LogEx.e("Reset of GpsPositionCache done!");

				} catch (Exception ex) {
					LogEx.e("Failed to reset GpsPositionCache", ex);
				}

			} else {
				LogEx.e("Failed to save GPS position in storage.", e);
			}
		}
	}

	private void saveLastPosition(SerializableLocation location) {
		save(getStoredLocationFileName(), location);
	}

	/**
	 * Must run on the location thread: updates are delivered to the looper of the calling thread.
	 * Removing first keeps a single registration, and a minimum distance of 0 makes updates depend
	 * on time only.
	 */
	private void setUpGpsPostionListener(Long positionUpdateIntervall) {
		LogEx.v("Change GPS Update Intervall to " + positionUpdateIntervall);
		postionUpdateIntervall = positionUpdateIntervall;

		locationManager.removeUpdates(locationListener);
		locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, positionUpdateIntervall, 0,
				locationListener);
	}

	private void unregisterPrefsChangeListeners() {
		PrefsChangeManager.getInstance().unregisterListener("GPS_POLL_INTERVAL_ON_BATTERY",
				prefChangeListener);
		PrefsChangeManager.getInstance().unregisterListener("GPS_POLL_INTERVAL_ON_POWER",
				prefChangeListener);
		PrefsChangeManager.getInstance().unregisterListener("GPS_LOGGING_COUNTER",
				prefChangeListener);
	}

	/**
	 * Passing the previous object lets LocationManager fill it instead of allocating a new one;
	 * the result feeds getNrOfAvailableSatellites.
	 */
	private void updateStatus() {
		gpsStatus = locationManager.getGpsStatus(gpsStatus);
	}

	/**
	 * Silent once the counter reaches 0; with a counter of 3, only the next three calls are
	 * logged.
	 */
	private void writeLog(String message) {

		if (gpsLogCounter > 0) {
			String logMsg = message + " - (" + gpsLogCounter + ")";
			LogFileWriter.writeExtraLargeLog(logMsg, "/Logs/", "GpsLog.txt");
			LogEx.v(logMsg);
			gpsLogCounter--;
		}

	}

	public static boolean isGpsEnabled(Context context) {
		LocationManager locManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);

		return locManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	@Override
	public void dispose() {
		// nothing yet
	}

	@Override
	public ILocation getCurrentLocation() {
		return this.getLastPosition();
	}

	public DataProcessingService getDataProcessingService() {
		return dataProcessingService;
	}

	/**
	 * A fix without a timestamp counts as no fix, so callers only ever see a fix with a time.
	 */
	public SerializableLocation getLastPosition() {
		if (lastLocation == null || lastLocation.timeStamp == null) {
			return null;
		}

		return lastLocation;
	}

	/**
	 * A non-null suffix gives each configuration its own file, e.g. suffix "2" gives
	 * "StoredLocation2".
	 */
	private String getStoredLocationFileName() {
		if (storedLocationSuffix != null) {
			return STOREDLOCATION + storedLocationSuffix;
		}

		return STOREDLOCATION;
	}

	/**
	 * Counts the satellites in the last cached status by iterating, since the API only exposes an
	 * Iterable; the result is 0 before the first status event.
	 */
	public int getNrOfAvailableSatellites() {
		int number = 0;
		if (this.gpsStatus == null)
		{
			return 0;
		}

		// a GpsStatus may still be returned without satellites, so the provider is checked here
		if (isEnabledByUser()) {
			Iterable<GpsSatellite> sats = this.gpsStatus.getSatellites();
			Iterator<GpsSatellite> satI = sats.iterator();
			while (satI.hasNext()) {
				number++;
				satI.next();
			}
		}
		return number;
	}

	/**
	 * Returns -1 before the looper thread has registered updates; the crash report is passed a max
	 * send interval of 3,600,000 ms (one hour).
	 */
	public long getPositionUpdateInterval() {

		if (this.postionUpdateIntervall == null) {
			LogEx.e("postionUpdateIntervall is null - GpsPositionCache will not work as expected -> No GPS ?!");
			CrashHandler.getInstance().withMaxSendInterval(ObvitixAppMaxSendIntervalLogTag.GPSNotWorking, 3600000L, () -> CrashHandler.getInstance().logException("postionUpdateIntervall is null - GpsPositionCache will not work as expected -> No GPS ?!", null));
			return -1;
		}

		return postionUpdateIntervall;
	}

	/**
	 * A fix requires the GPS provider to be enabled and a stored fix that reports a GPS fix
	 * itself.
	 */
	public boolean hasFix() {
		if (this.isEnabledByUser() == false) {
			return false;
		}

		if (this.getLastPosition() == null) {
			return false;
		}

		return this.getLastPosition().isLocationWithGpsFix();
	}

	/**
	 * Decides whether newLoc replaces oldLocation; the order of checks matters. Example with
	 * required accuracy 50 and defaults: a fix with accuracy 30 arriving 90 s after one with
	 * accuracy 20 passes the filter and is accepted as significantly newer; at 10 s later it is
	 * accepted only because the accuracy delta 10 is below 20, while a delta of 25 ends with
	 * false.
	 */
	protected boolean isBetterLocation(SerializableLocation newLoc, SerializableLocation oldLocation) {
		try {

			this.writeLog("isBetterLocation - new location received: " + newLoc);

			// A new location is always better than no location
			if (oldLocation == null) {
				return true;
			}

			// accuracy to low? than don't use
			if (newLoc.accuracy > minRequiredAccuracy) {

				this.writeLog("isBetterLocation - accuracy too bad. minRequiredAccuracy: "
						+ minRequiredAccuracy);

				return false;
			}

			// Check whether the new location fix is newer or older
			long timeDelta = newLoc.timeStamp.getTime() - oldLocation.timeStamp.getTime();
			boolean isSignificantlyNewGPSFilter = timeDelta > timespanIndependentOfGPSFilter;
			boolean isSignificantlyNewWait = timeDelta > this.timespanIndependentOfAccuracy; // usually 1 Min
			boolean isSignificantlyOld = timeDelta < -this.timespanTooOld;

			// check if location was accidently created in future
			boolean hasInvalidTime = (DateUtilities.getDurationFromNowAsLong(oldLocation.timeStamp)) < -MAX_TIME_IN_FUTURE_FOR_LAST_LOCATION;
			boolean isNewer = timeDelta > 0;

			// Check whether we have new fix independent of GPS filter algorithm
			if (isSignificantlyNewGPSFilter) {

				return true;
			}

			// current location has super invalid time from future?
			if (hasInvalidTime) {
				LogEx.e("Current location was in future => replace");
				return true;
			}

			// GPS filter?
			if (this.gpsPositionFilterAlgorithm != null) {
				// Every fix reaching this point is fed to the filter before it decides, whether or
				// not the fix is finally accepted.
				this.gpsPositionFilterAlgorithm.addPositionDataPoint(newLoc);

				if (!this.gpsPositionFilterAlgorithm.canPositionBeUsed(newLoc)) {
					LogEx.v("VehicleStandingWithGpsSpeedFilterAlgorithm filtered position");

					this.writeLog("isBetterLocation - VehicleStandingWithGpsSpeedFilterAlgorithm filtered position");

					return false;
				}
			}

			// Check whether we have new fix independent of accuracy
			if (isSignificantlyNewWait) {

				return true;
			}

			// check if location was accidently created in the PAST
			if (isSignificantlyOld) {
				this.writeLog("isBetterLocation - too old position");
				return false;
			}

			// Check whether the new location fix is more or less accurate
			int accuracyDelta = (int) (newLoc.accuracy - oldLocation.accuracy);
			boolean isMoreAccurate = accuracyDelta < 0;
			boolean isSimilar = accuracyDelta > 0;
			boolean isSomewhatMoreAccurateAndNewerForMoving = accuracyDelta < 20;

			// Determine location quality using a combination of timeliness and accuracy
			if (isMoreAccurate) {
				return true;
			} else if (isNewer && !isSimilar) {
				return true;
			} else if (isNewer && isSomewhatMoreAccurateAndNewerForMoving) {
				// bei bewegung ist wichtiger, dass sich die position ändert und es sich um eine genauere position handelt.
				return true;
			}

			this.writeLog("isBetterLocation - end");

		} catch (Exception exc) {
			// Any exception accepts the new fix, so a failure here never blocks position updates.
			LogEx.e(exc);

			// like this we get at least some position, if something goes bad here.
			return true;
		}

		return false;
	}

	/**
	 * Always true, whether or not the user enabled the GPS provider; isEnabledByUser checks that.
	 */
	@Override
	public boolean isEnabled() {
		return true;
	}

	/**
	 * False before start has obtained the LocationManager.
	 */
	public boolean isEnabledByUser() {
		if (locationManager == null) {
			return false;
		}

		return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	/**
	 * The contains check keeps a listener from being registered twice and notified twice per fix.
	 */
	public void registerLocationListener(ILocationListener l) {
		if (this.locationListeners.contains(l) == false) {
			this.locationListeners.add(l);
		}

	}

	/**
	 * Sends three extra commands to the GPS provider through the platform API; failures are only
	 * logged.
	 */
	public void resetAGPSCache() {
		LogEx.e("Reset A-GPS Cache - Start");
		try {
			LocationManager lm = (LocationManager) this.dataProcessingService
					.getSystemService(Context.LOCATION_SERVICE);

			lm.sendExtraCommand(LocationManager.GPS_PROVIDER, "delete_aiding_data", null);

			Bundle toggleGPS = new Bundle();
			lm.sendExtraCommand(LocationManager.GPS_PROVIDER, "force_xtra_injection", toggleGPS);

			lm.sendExtraCommand(LocationManager.GPS_PROVIDER, "force_time_injection", toggleGPS);

			LogEx.e("Reset A-GPS Cache - Done");
		} catch (Exception e) {
			LogEx.e("Reset A-GPS Cache - Exception", e);
		}
	}

	/**
	 * Also saves null to the file, so the next start restores no fix; prevLocation keeps its
	 * value.
	 */
	public void resetPosition() {
		lastLocation = null;
		saveLastPosition(lastLocation);
	}

	public void setDataProcessingService(DataProcessingService dataProcessingService) {
		this.dataProcessingService = dataProcessingService;
	}

	@Override
	public void start() {
		// Read first because every later save and load uses the file name built from it.
		this.storedLocationSuffix = PrefsHelper.loadPref(DataProcessingService
				.getDataprocessingContextWrapper(), "GPS_STORE_LOCATION_SUFFIX");

		registerPrefsChangeListeners();

		isAdaptiveGPSIntervallEnabled = null;

		// Loaded before setTimeout below, which needs gpsSpeedTimeout, and before the thread
		// computes its first interval.
		reloadPollIntervalls();

		this.locationManager = (LocationManager) DataProcessingService.getDataprocessingContextWrapper()
				.getSystemService(Context.LOCATION_SERVICE);
		try {
			this.locationManager.addGpsStatusListener(gpsStatusListener);
		} catch (UnsupportedOperationException e) {
			// Android 12 and later refuse the GpsStatus API to apps targeting it; fixes still come.
			LogEx.e(e);
		}
		// load position for fast start
		loadLastPosition();

		locationListener = new LocationListenerImpl();
		gpsPositionFilterAlgorithm = GpsFilterAlgorithmFactory
				.getMatchingAlgorithm(DataProcessingService.getDataprocessingContextWrapper());

		BatteryInfoHelper powerManager = BatteryInfoHelper.getInstance(DataProcessingService
				.getDataprocessingContextWrapper());

		powerManager.register(powerSourceChangeListener);

		this.gpsSpeedResetHelper = new SeparateThreadTimeoutHelper("GpsPositionCache");
		this.gpsSpeedResetHelper.init();
		gpsSpeedResetHelper.setTimeout(gpsSpeedTimeout, gpsSpeedResetRunnable);

		// Started last because its run method needs locationManager and locationListener to be
		// set.
		locationUpdateThread = new LocationUpdateThread();
		locationUpdateThread.start();
	}

	@Override
	public void stop() {

		// Quits the looper first so the location thread stops before the listeners it uses are
		// removed.
		stopLocationUpdates();
		unregisterPrefsChangeListeners();

		try {
			this.locationManager.removeGpsStatusListener(gpsStatusListener);
		} catch (UnsupportedOperationException e) {
			LogEx.e(e);
		}

		if (this.locationManager != null) {
			this.locationManager.removeUpdates(locationListener);
		}

		BatteryInfoHelper powerManager = BatteryInfoHelper.getInstance(DataProcessingService
				.getDataprocessingContextWrapper());

		powerManager.unRegister(powerSourceChangeListener);

		gpsSpeedResetHelper.destroy();

		// Set Prefs to reload them in start
		this.gpsSpeedTimeout = null;
		this.timespanIndependentOfAccuracy = null;
		this.timespanIndependentOfGPSFilter = null;
		this.timespanTooOld = null;
		this.minRequiredAccuracy = null;
	}

	/**
	 * Quitting the looper makes Looper.loop return, so LocationUpdateThread.run ends; the
	 * interrupt also wakes the thread if it is blocked.
	 */
	protected void stopLocationUpdates() {
		if (intervallChangeHandler != null) {
			Looper l = intervallChangeHandler.getLooper();
			if (l != null) {
				l.quit();

				if (l.getThread() != null) {
					l.getThread().interrupt();
				}
			}
		}
	}

	/**
	 * Removing a listener that was never registered does nothing.
	 */
	public void unregisterLocationListener(ILocationListener l) {
		if (this.locationListeners.contains(l)) {
			this.locationListeners.remove(l);
		}
	}

}
