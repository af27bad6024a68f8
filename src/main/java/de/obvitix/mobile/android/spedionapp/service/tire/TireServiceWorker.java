/*
 * Gathers tire information from one configured source (FMS data callbacks, a directly connected
 * source such as the Bluetooth worker, or periodic REST polling of the backend) and pushes each
 * update to the cache, the event creator, the data-processing callbacks and the registered
 * listeners, in that order. It also fetches trailer settings over REST on its own handler thread
 * and hands the parsed sensor and state configs to the Bluetooth worker. start() creates that
 * handler, so trailer bundles and backend refreshes need start() to have run first. Config pushes
 * dereference the Bluetooth worker, so setBluetoothServiceWorker must be called before them.
 */
package de.obvitix.mobile.android.spedionapp.service.tire;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import de.obvitix.mobile.android.spedionapp.model.bundle.process.TireInfoProcessBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.TrailerManagementProcessBundle;
import de.obvitix.mobile.android.spedionapp.model.data.DataType;
import de.obvitix.mobile.android.spedionapp.model.data.Settings;
import de.obvitix.mobile.android.spedionapp.model.data.Trailer;
import de.obvitix.mobile.android.spedionapp.model.data.VehicleManagementData;
import de.obvitix.mobile.android.spedionapp.model.tire.TireInfoForProcessing;
import de.obvitix.mobile.android.spedionapp.model.tire.TireInfoSource;
import de.obvitix.mobile.android.spedionapp.model.tire.sensorConfig.TireSensorConfig;
import de.obvitix.mobile.android.spedionapp.model.tire.stateConfig.TireStateConfig;
import de.obvitix.mobile.android.spedionapp.service.communication.rest.RestfulSimpexClient;
import de.obvitix.mobile.android.spedionapp.service.communication.rest.exceptions.RestfulSimpexException;
import de.obvitix.mobile.android.spedionapp.service.communication.rest.exceptions.WebServiceNotReachableRestfulSimpexException;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.IDataProcessingServiceInterface;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.IServiceWorker;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.logic.MainProcessingLogic;
import de.obvitix.mobile.android.spedionapp.service.device.bluetooth.states.BluetoothState;
import de.obvitix.mobile.android.spedionapp.service.fms.IFmsDataListener;
import de.obvitix.mobile.android.spedionapp.service.fms.IFmsManager;
import de.obvitix.mobile.android.spedionapp.service.fms.data.FmsData;
import de.obvitix.mobile.android.spedionapp.service.tire.bluetooth.TireBluetoothServiceWorker;
import de.obvitix.mobile.android.spedionapp.service.trailer.ITrailerManagementChangeListener;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;
import de.obvitix.mobile.base.utils.datetime.DateUtilities;
import de.obvitix.mobile.base.utils.serializer.SimpleXMLSerializer;

import java.util.ArrayList;
import java.util.List;

public class TireServiceWorker implements
        IServiceWorker,
        IFmsDataListener,
        ITrailerManagementChangeListener {

    /**
     * Cap on counted trailer-settings retries; only temporary failures other than an unreachable
     * web service advance the counter.
     */
    private static final long MAX_RETRIES_TRAILER_SETTINGS_RETRIEVAL = 20;

    /**
     * Fixed delay before the next backend tire-info poll after a failed load.
     */
    private static final long UPDATE_INTERVAL_ON_TIRE_INFO_RETRIEVAL_ERROR = 1 * 60 * 1000L;  // 1 Minutes

    /**
     * Base retry delay for trailer settings; counted failures multiply it, so the retries wait 1,
     * 2, 3 … minutes.
     */
    private static final long UPDATE_INTERVAL_ON_TRAILER_SETTING_RETRIEVAL_ERROR = 1 * 60 * 1000L; // 1 Minutes

    /**
     * Both stay null until start(); the handler runs the backend polling runnable and also
     * receives trailer-settings messages whose what field is the trailer id.
     */
    private HandlerThread handlerThread;
    private Handler handler;

    private final IFmsManager fmsManager;
    private final TireInfoEventCreator tireInfoEventCreator;
    private final IDataProcessingServiceInterface dataProcessingService;
    private final TireInfoCache tireInfoCache;

    private TireBluetoothServiceWorker bluetoothServiceWorker;

    /**
     * Read from preferences in start(); the stored default is BACKEND.
     */
    private TireInfoSource tireInfoSource;
    /**
     * Polling interval in milliseconds from preferences; the default -1, like any non-positive
     * value, disables periodic backend polling.
     */
    private long updateInterval;

    /**
     * A plain list without duplicate checks, so a listener registered twice is called twice per
     * update.
     */
    private List<TireInfoListener> listeners = new ArrayList<>();

    /**
     * Set to true by non-null FMS data or a non-null direct update and never reset; refreshData
     * uses it to tell "no data yet" apart from a working source.
     */
    private boolean hasReceivedDirectlyConnectedTireDataSinceStart = false;

    /**
     * Shared by all trailers and reset to 0 whenever a new settings load is started.
     */
    private int trailerSettingRetrievalErrorCounter = 0;

    public TireServiceWorker(
            final IFmsManager fmsManager,
            final TireInfoCache tireInfoCache,
            final MainProcessingLogic mainProcessingLogic,
            final IDataProcessingServiceInterface dataProcessingService) {
        this.fmsManager = fmsManager;
        this.tireInfoCache = tireInfoCache;

        this.tireInfoEventCreator = new TireInfoEventCreator(mainProcessingLogic, dataProcessingService.getContext());

        this.dataProcessingService = dataProcessingService;
    }

    @Override
    public void dispose() {

    }

    public Context getContext() {
        return this.dataProcessingService.getContext();
    }

    public boolean hasReceivedDirectlyConnectedTireDataSinceStart() {
        return this.hasReceivedDirectlyConnectedTireDataSinceStart;
    }

    @Override
    public boolean isEnabled() {
        return PrefsHelper.loadBooleanPref(this.getContext(), "TIRE_INFO_MODUL_ENABLED");
    }

    @Override
    public void onFmsDataChange(FmsData fmsData) {
        if (fmsData != null) {
            // Set for any non-null FmsData, even when it carries no tire info.
            this.hasReceivedDirectlyConnectedTireDataSinceStart = true;

            TireInfoForProcessing tireInfo = fmsData.getTireInfo();
            if (tireInfo != null) {
                this.updateTireInfo(tireInfo);
            }
        }
    }

    @Override
    public void onFmsDataTimeout() {

    }

    /**
     * Runs the fetch on the caller's thread and ignores its result; it only does work when the
     * source is BACKEND.
     */
    public void onTireAlarmMaintenanceCommand() {

        // fetch new data
        this.retrieveRestfulSimpexTireInfoSynchron();
    }

    /**
     * Returns false only when the backend load throws. In that case it schedules another attempt
     * one minute later. On success it replaces any pending poll with one due after updateInterval.
     * Non-backend sources return true without doing anything.
     */
    private boolean retrieveRestfulSimpexTireInfoSynchron() {

        if (this.tireInfoSource == TireInfoSource.BACKEND) {
            try {
                // A null result is ignored by updateTireInfo, so it counts as success without any
                // update.
                this.updateTireInfo(RestfulSimpexInfoRetriever.loadCurrentTireInfo(this.getContext()));
            } catch (Exception e) {
                LogEx.e(e);

                // relaunch
                this.handler.postDelayed(this.retrieveRestfulSimpexTireInfo, UPDATE_INTERVAL_ON_TIRE_INFO_RETRIEVAL_ERROR);
                return false;
            }

            // relaunch
            this.handler.removeCallbacks(this.retrieveRestfulSimpexTireInfo);
            if (this.updateInterval > 0) {
                this.handler.postDelayed(this.retrieveRestfulSimpexTireInfo, this.updateInterval);
            }
            return true;
        }

        return true;
    }

    @Override
    public void onTrailerManagementProcessBundle(TrailerManagementProcessBundle trailerManagementProcessBundle) {

        // A bundle without a trailer is ignored. A load bundle may start a settings fetch. An
        // unload bundle cancels that trailer's fetch and resets its configs.
        Trailer trailer = trailerManagementProcessBundle.getTrailer();

        if (trailer != null) {
            if (!trailerManagementProcessBundle.isUnload()) {
                loadTrailerSettingsIfNeededAndUpdateTrailerConfigs(trailer);
            } else {
                if (trailer.getId() != null) {
                    // Cancels queued settings fetches and retries for this trailer, which are
                    // keyed by the trailer id as the message what.
                    this.handler.removeMessages(trailer.getId().intValue());
                    if (this.tireInfoCache.getTireInfo() != null) {
                        // Drops this trailer's tire states from the cached info, if any info is
                        // cached yet.
                        this.tireInfoCache.getTireInfo().removeTireStatesAfterUnloadingTrailer(trailer.getId());
                    }
                    // Passing false sends null configs to the Bluetooth worker, but only for the
                    // config kinds this trailer has a setting for.
                    this.updateTrailerConfigs(trailer, false);
                } else {
                    TireBluetoothServiceWorker.writeLog("Unload Trailer without Id => do not change config");
                }
            }
        }
    }
    /**
     * Returns null when nothing is wrong. With the Bluetooth source and no data yet, a connected
     * worker gives NO_BLUETOOTH_TIRE_DATA_RECEIVED_SINCE_START and a missing or unconnected worker
     * gives NO_BLUETOOTH_CONNECTION_ESTABLISHED. Once any direct data has arrived, FMS and
     * Bluetooth return null whatever the connection state. BACKEND performs a blocking fetch.
     */
    public TireInfoLoadingError refreshData() {

        if (this.tireInfoSource == TireInfoSource.FMS) {
            if (!this.hasReceivedDirectlyConnectedTireDataSinceStart) {
                return TireInfoLoadingError.NO_FMS_DATA_RECEIVED_SINCE_START;
            }
        } else if (this.tireInfoSource == TireInfoSource.BLUETOOTH) {
            if (!this.hasReceivedDirectlyConnectedTireDataSinceStart) {
                if (this.bluetoothServiceWorker == null) {
                    LogEx.e("TireServiceWorker: bluetoothServiceWorker is null");
                    return TireInfoLoadingError.NO_BLUETOOTH_CONNECTION_ESTABLISHED;
                }
                if (this.bluetoothServiceWorker.getBluetoothState() != BluetoothState.CONNECTED) {
                    return TireInfoLoadingError.NO_BLUETOOTH_CONNECTION_ESTABLISHED;
                }
                return TireInfoLoadingError.NO_BLUETOOTH_TIRE_DATA_RECEIVED_SINCE_START;
            }
        } else if (this.tireInfoSource == TireInfoSource.BACKEND) {
            if (!this.retrieveRestfulSimpexTireInfoSynchron()) {
                return TireInfoLoadingError.RESTFUL_SIMPEX_ERROR;
            }
        }

        return null;
    }

    /**
     * Listeners are called on whichever thread delivers the update.
     */
    public void registerTireInfoListener(final TireInfoListener listener) {
        this.listeners.add(listener);
    }

    public void setBluetoothServiceWorker(final TireBluetoothServiceWorker bluetoothServiceWorker) {
        this.bluetoothServiceWorker = bluetoothServiceWorker;
    }

    @Override
    public void start() {

        // load settings
        this.updateInterval = PrefsHelper.loadLongPref(this.dataProcessingService.getContext(), "TIRE_INFO_ONLINE_REFRESH_INTERVAL", -1L);
        // BACKEND is passed as the fallback for a stored value that the enum cannot map.
        this.tireInfoSource = TireInfoSource.valueOf(
                PrefsHelper.loadString(this.getContext(), "TIRE_INFO_SOURCE", TireInfoSource.BACKEND.toString()),
                TireInfoSource.BACKEND);

        // handling
        this.handlerThread = new HandlerThread("TireServiceWorkerHandlerThread");
        this.handlerThread.start();
        // Runs on the handler thread. msg.what is the trailer id. It fetches that trailer's
        // settings over REST, stores them into a freshly loaded copy of the vehicle data, saves
        // it, and pushes the configs.
        this.handler = new Handler(this.handlerThread.getLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                try {
                    Settings trailerSettings = RestfulSimpexClient.createClient(getContext()).getTrailerSettings(msg.what);
                    VehicleManagementData vehicleManagementData = VehicleManagementData.loadFromPreference(getContext());
                    // If the trailer is no longer in the stored vehicle data, the fetched settings
                    // are discarded.
                    Trailer trailer = vehicleManagementData.getTrailer(msg.what);
                    if (trailer != null) {
                        if (trailerSettings != null) {
                            trailer.setSettings(trailerSettings.toHashMap());
                        } else {
                            // A null response clears the trailer's settings.
                            trailer.setSettings(null);
                        }
                        vehicleManagementData.saveAsPreference(getContext());
                        updateTrailerConfigs(trailer, true);
                    }
                    return true;
                } catch (RestfulSimpexException e) {
                    LogEx.e(e);
                    // Only temporary failures are retried; any other RestfulSimpexException is
                    // just logged.
                    if (e.isTemporaryFailure()) {
                        // unreachable web service: retry with fixed delay; other failures: growing delay, counted
                        long delay = UPDATE_INTERVAL_ON_TRAILER_SETTING_RETRIEVAL_ERROR;
                        if (!(e instanceof WebServiceNotReachableRestfulSimpexException)) {
                            // Example: counter 0 gives a 1-minute delay and counter 1. Counter 18
                            // gives 19 minutes and counter 19. The next counted failure makes the
                            // counter 20, which reaches the cap and stops retries.
                            delay = (trailerSettingRetrievalErrorCounter + 1) * UPDATE_INTERVAL_ON_TRAILER_SETTING_RETRIEVAL_ERROR;
                            ++trailerSettingRetrievalErrorCounter;
                        }
                        if (trailerSettingRetrievalErrorCounter < MAX_RETRIES_TRAILER_SETTINGS_RETRIEVAL) {
                            // The new message reuses the trailer id, so an unload can still cancel
                            // the retry through removeMessages.
                            handler.sendMessageDelayed(handler.obtainMessage(msg.what), delay);
                        } else {
                            TireBluetoothServiceWorker.writeLog("Loading of trailer settings cancelled for trailer " + msg.what);
                        }
                    }
                    return false;
                }
            }
        });

        // check tire info source
        if (this.tireInfoSource == TireInfoSource.FMS) {
            // Without FMS tire support no listener is registered, so refreshData keeps reporting
            // NO_FMS_DATA_RECEIVED_SINCE_START.
            if (this.fmsManager.canDeliverTireInfo()) {
                this.fmsManager.registerFmsDataListener(this);
            }
        } else if (this.tireInfoSource == TireInfoSource.BACKEND) {

            // use online source as initial source
            if (this.updateInterval > 0) {
                // The first backend poll comes one full interval after start, not immediately.
                this.handler.postDelayed(this.retrieveRestfulSimpexTireInfo, this.updateInterval);
            }
        }

        // The first stored trailer may be null, which only leads to a log line.
        Trailer trailer = VehicleManagementData.loadFromPreference(this.getContext()).getFirstTrailer();

        this.loadTrailerSettingsIfNeededAndUpdateTrailerConfigs(trailer);
    }

    @Override
    public void stop() {
        if (this.handlerThread != null) {
            // Quitting ends the looper, so queued settings messages and polls are no longer
            // delivered.
            this.handlerThread.quit();
        }

        if (this.handler != null) {
            this.handler.removeCallbacks(this.retrieveRestfulSimpexTireInfo);
        }

        // Called for every source, including when start() never registered the listener.
        this.fmsManager.unregisterFmsDataListener(this);
    }

    public void unregisterTireInfoListener(final TireInfoListener listener) {
        this.listeners.remove(listener);
    }

    /**
     * Runs on the caller's thread: the FMS callback thread, the handler thread for polls, or the
     * direct source's caller.
     */
    private void updateTireInfo(final TireInfoForProcessing tireInfo) {
        if (tireInfo != null) {

            // update
            this.tireInfoCache.updateTireInfo(tireInfo);

            // create events
            this.tireInfoEventCreator.onNewTireInfo(tireInfo);

            // notify data processing service bundle callbacks
            this.dataProcessingService.sendProcessToCallbacks(new TireInfoProcessBundle(tireInfo).buildBundle(), DataType.TIRE);

            // update listeners
            for (TireInfoListener listener : this.listeners) {
                listener.onTireInfoUpdate(tireInfo);
            }
        }
    }

    /**
     * Settings that were never loaded or are older than 86,400,000 ms (24 hours) are fetched
     * asynchronously through the handler. Newer ones are reused and pushed at once.
     */
    private void loadTrailerSettingsIfNeededAndUpdateTrailerConfigs(Trailer trailer) {
        if (trailer != null) {
            if (trailer.getLoadSettingsTimestamp() == null || DateUtilities.isOlderThan(trailer.getLoadSettingsTimestamp(), 86400000L)) {
                if (trailer.getId() != null) {
                    // Resetting here gives each new fetch the full retry budget, even if an
                    // earlier trailer had used it up.
                    this.trailerSettingRetrievalErrorCounter = 0;
                    this.handler.sendMessage(this.handler.obtainMessage(trailer.getId().intValue()));
                } else {
                    TireBluetoothServiceWorker.writeLog("Trailer without Id => do not change config");
                }
            } else {
                TireBluetoothServiceWorker.writeLog("Reuse already loaded Settings. TrailerSettingsTimestamp: " + trailer.getLoadSettingsTimestamp());
                this.updateTrailerConfigs(trailer, true);
            }
        } else {
            TireBluetoothServiceWorker.writeLog("Trailer null => do not change config");
        }
    }

    /**
     * A null trailer passes both checks, so both configs are reset to null. A trailer without a
     * given setting leaves that config unchanged on the Bluetooth worker.
     */
    private void updateTrailerConfigs(Trailer trailer, boolean withSettings) {
        if (trailer == null || trailer.hasSetting("TIRE_SENSOR_CONFIG")) {
            this.updateTrailerSensorConfig(withSettings ? trailer : null);
        } else {
            TireBluetoothServiceWorker.writeLog("Do not update config, trailer without sensor config");
        }

        if (trailer == null || trailer.hasSetting("TIRE_STATE_CONFIG")) {
            this.updateTrailerStateConfig(withSettings ? trailer : null);
        } else {
            TireBluetoothServiceWorker.writeLog("Do not update config, trailer without state config");
        }
    }

    private void updateTrailerSensorConfig(Trailer currentTrailer) {
        TireSensorConfig tireSensorConfig = null;
        if (currentTrailer != null) {
            // Empty or missing XML, or XML that fails to parse, leaves the config null, and that
            // null is still pushed and clears the previous config.
            final String tireSensorConfigXML = currentTrailer.getSetting("TIRE_SENSOR_CONFIG");
            if (tireSensorConfigXML != null && tireSensorConfigXML.length() > 0) {
                try {
                    tireSensorConfig = SimpleXMLSerializer.deserializeFromString(TireSensorConfig.class, tireSensorConfigXML);
                    // Tags the parsed sensor config with the trailer id it came from.
                    tireSensorConfig.setVehicleId(currentTrailer.getId());
                } catch (Exception e) {
                    LogEx.e(e);
                }
            }
        }
        // Requires setBluetoothServiceWorker to have been called; there is no null check here.
        this.bluetoothServiceWorker.updateTireSensorConfigOfTrailer(tireSensorConfig);
    }

    /**
     * Same flow as the sensor config, but the parsed state config gets no vehicle id.
     */
    private void updateTrailerStateConfig(Trailer currentTrailer) {
        TireStateConfig tireStateConfig = null;
        if (currentTrailer != null) {
            final String tireStateConfigXML = currentTrailer.getSetting("TIRE_STATE_CONFIG");
            if (tireStateConfigXML != null && tireStateConfigXML.length() > 0) {
                try {
                    tireStateConfig = SimpleXMLSerializer.deserializeFromString(TireStateConfig.class, tireStateConfigXML);
                } catch (Exception e) {
                    LogEx.e(e);
                }
            }
        }
        this.bluetoothServiceWorker.updateTireStateConfigOfTrailer(tireStateConfig);
    }

    /**
     * A null argument neither sets the flag nor triggers an update.
     */
    public void updateTireInfoFromDirectlyConnectedSource(final TireInfoForProcessing tireInfo) {
        if (tireInfo != null) {
            this.hasReceivedDirectlyConnectedTireDataSinceStart = true;

            this.updateTireInfo(tireInfo);
        }
    }

    /**
     * A single instance is kept so removeCallbacks can cancel exactly the polls posted with this
     * same reference.
     */
    private Runnable retrieveRestfulSimpexTireInfo = new Runnable() {
        @Override
        public void run() {
            retrieveRestfulSimpexTireInfoSynchron();
        }
    };
}
