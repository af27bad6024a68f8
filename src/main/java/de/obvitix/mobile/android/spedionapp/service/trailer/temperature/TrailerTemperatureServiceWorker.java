/*
 * Fetches trailer temperature data on a private HandlerThread, either as demo data or from the
 * backend REST retriever. Each batch runs through TrailerTemperatureStateAnalyser, is stored in
 * the cache, and is pushed with the current lastError to registered listeners. start() must run
 * first, because it creates the cache, analyser, thread and handler that the other methods use.
 * After a fetch that succeeds or reports code 700, the next fetch is scheduled with the configured
 * interval; other failures retry after three minutes. A trailer management change empties the
 * cache and requests an immediate fetch.
 */
package de.obvitix.mobile.android.spedionapp.service.trailer.temperature;

import android.content.ContextWrapper;
import android.os.Handler;
import android.os.HandlerThread;

import de.obvitix.mobile.android.spedionapp.model.bundle.process.TrailerManagementProcessBundle;
import de.obvitix.mobile.android.spedionapp.model.data.VehicleWithTrailers;
import de.obvitix.mobile.android.spedionapp.model.trailermanagement.temperature.TrailerTemperatureError;
import de.obvitix.mobile.android.spedionapp.model.trailermanagement.temperature.TrailerTemperatureInfo;
import de.obvitix.mobile.android.spedionapp.model.trailermanagement.temperature.TrailerTemperatureInfoResponse;
import de.obvitix.mobile.android.spedionapp.service.communication.rest.exceptions.RestfulSimpexException;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.IServiceWorker;
import de.obvitix.mobile.android.spedionapp.service.tire.RestfulSimpexInfoRetriever;
import de.obvitix.mobile.android.spedionapp.service.trailer.ITrailerManagementChangeListener;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;

import java.util.ArrayList;
import java.util.List;

public class TrailerTemperatureServiceWorker implements IServiceWorker, ITrailerManagementChangeListener {

    /**
     * 3 * 60 * 1000 = 180000 ms, three minutes. This is the retry delay after a failed fetch,
     * except for error codes 701 and 700.
     */
    private static final long UPDATE_INTERVAL_ON_RETRIEVAL_ERROR = 3 * 60 * 1000;

    /**
     * Every response built by getInfo() carries this value. It is cleared only after a backend
     * fetch returns a non-null list; demo fetches leave it as it is.
     */
    public TrailerTemperatureError lastError = null;

    private List<TrailerTemperatureInfoListener> listeners = new ArrayList<TrailerTemperatureInfoListener>();
    private TemperatureInfoSource temperatureInfoSource = TemperatureInfoSource.BACKEND;

    private Boolean isDemoModeActive = false;
    /**
     * Stays -1 unless start() reads a positive value for the backend source. A value of -1 or less
     * turns off periodic polling, so fetches then happen only through refreshData() or error
     * retries.
     */
    private long updateInterval = -1;

    private ContextWrapper contextWrapper;
    private HandlerThread handlerThread;
    private Handler handler;

    private TrailerTemperatureInfoCache cache;

    private TrailerTemperatureStateAnalyser trailerTemperatureStateAnalyser;

    public TrailerTemperatureServiceWorker(ContextWrapper contextWrapper) {
        super();
        this.contextWrapper = contextWrapper;
    }

    @Override
    public void start() {
        // Read once per start(), so a later change to the preference has no effect until the
        // worker is started again.
        isDemoModeActive = PrefsHelper.loadBooleanPref(contextWrapper, "DEMO_MODUS_ENABLED", false);

        cache = new TrailerTemperatureInfoCache(false);
        trailerTemperatureStateAnalyser = new TrailerTemperatureStateAnalyser(contextWrapper);

        temperatureInfoSource = TemperatureInfoSource.loadFromPref(contextWrapper);
        handlerThread = new HandlerThread("TrailerTemperatureServiceWorkerHandlerThread");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());

        // Only the backend source schedules a first fetch. That fetch waits one full interval
        // rather than running at once.
        if (temperatureInfoSource == TemperatureInfoSource.BACKEND) { // BACKEND
            updateInterval = PrefsHelper.loadLongPref(contextWrapper, "TRAILER_TEMPERATURE_ONLINE_REFRESH_INTERVALL", -1L);
            if (updateInterval > 0) {
                handler.postDelayed(retrieveRestfulSimpexTrailerTemperatureInfo, updateInterval);
            }
        }
    }

    @Override
    public void stop() {
        // Quitting the looper stops further processing, and the pending fetch is also removed so
        // nothing stays queued on the handler.
        if (handlerThread != null) {
            handlerThread.quit();
        }
        if (handler != null) {
            handler.removeCallbacks(retrieveRestfulSimpexTrailerTemperatureInfo);
        }
    }

    @Override
    public void dispose() {
    }

    @Override
    public boolean isEnabled() {
        // Both the trailer management flag and the temperature module flag must be true.
        return PrefsHelper.loadBooleanPref(contextWrapper, "TRAILER_MANAGMENT_MODUL_ENABLED")
                && PrefsHelper.loadBooleanPref(contextWrapper, "TRAILER_TEMPERATURE_MODULE_ENABLED");
    }

    public void registerListener(TrailerTemperatureInfoListener listener) {
        listeners.add(listener);
    }

    public void unregisterListener(TrailerTemperatureInfoListener listener) {
        listeners.remove(listener);
    }

    /**
     * Runs on the caller's thread. For fetch results this is the handler thread, so listeners must
     * move UI work to another thread themselves.
     */
    public void notifyListeners(TrailerTemperatureInfoResponse trailerTemperatureInfoResponse) {
        for (TrailerTemperatureInfoListener listener : listeners) {
            listener.onTrailerTemperatureInfoUpdate(trailerTemperatureInfoResponse);
        }
    }

    @Override
    public void onTrailerManagementProcessBundle(TrailerManagementProcessBundle trailerManagementProcessBundle) {
        // The cache is null until start(), so bundles that arrive earlier are ignored.
        if (cache != null) {
            cache.reset();
            refreshData();
        }
    }

    public void refreshData() {
        if (isEnabled()) {
            if (temperatureInfoSource == TemperatureInfoSource.BACKEND) { // BACKEND
                // Removing any queued fetch before posting keeps a single pending fetch, which now
                // runs at once instead of after its delay.
                handler.removeCallbacks(retrieveRestfulSimpexTrailerTemperatureInfo);
                handler.post(retrieveRestfulSimpexTrailerTemperatureInfo);
            }
        }
    }

    /**
     * Returns null before start(). When the cache holds no data, the Bluetooth check may set
     * NO_TRAILER_ATTACHED before the response pairs the possibly null data with lastError.
     */
    public TrailerTemperatureInfoResponse getInfo() {
        if (cache != null) {
            List<TrailerTemperatureInfo> data = cache.getTrailerTemperatureInfo();
            if (data == null) {
                checkForBluetoothErrors();
            }
            return new TrailerTemperatureInfoResponse(data, lastError);
        }
        return null;
    }

    private Runnable retrieveRestfulSimpexTrailerTemperatureInfo = new Runnable() {
        @Override
        public void run() {
            retrieveRestfulSimpexTrailerTemperatureInfoSynchron();
        }
    };

    /**
     * Applies only to the Bluetooth source. It can set the error but never clears it.
     */
    private void checkForBluetoothErrors() {
        if (temperatureInfoSource == TemperatureInfoSource.BLUETOOTH) {
            VehicleWithTrailers vehicleWithTrailers = VehicleWithTrailers.loadFromPreference(contextWrapper);
            if (vehicleWithTrailers == null || !vehicleWithTrailers.hasTrailers()) {
                lastError = TrailerTemperatureError.NO_TRAILER_ATTACHED;
            }
        }
    }

    /**
     * Demo mode takes precedence and supplies generated data. The backend source performs a
     * blocking REST call on the handler thread. Any other source returns without scheduling
     * anything, which ends the polling.
     */
    private void retrieveRestfulSimpexTrailerTemperatureInfoSynchron() {
        if (isDemoModeActive) {
            List<TrailerTemperatureInfo> trailerTemperatureInfoList = RestfulSimpexInfoRetriever.createTrailerTemperatureInfoDemoData(contextWrapper);
            updateTrailerTemperatureInfo(trailerTemperatureInfoList);
        } else if (temperatureInfoSource == TemperatureInfoSource.BACKEND) {
            try {
                LogEx.v("retrieveRestfulSimpexTrailerTemperatureInfoSynchron start");

                List<TrailerTemperatureInfo> trailerTemperatureInfoList = RestfulSimpexInfoRetriever
                        .loadCurrentTrailerDetailsByVehicleIds(contextWrapper);
                // A null list leaves the cache and lastError unchanged, but the normal reschedule
                // below still happens.
                if (trailerTemperatureInfoList != null) {
                    updateTrailerTemperatureInfo(trailerTemperatureInfoList);
                    lastError = null;
                }

                LogEx.v("retrieveRestfulSimpexTrailerTemperatureInfoSynchron done " + trailerTemperatureInfoList);
            } catch (RestfulSimpexException e) {
                // Code 701 empties the cache and picks its error from the stored vehicle's
                // trailers. It returns without rescheduling, so polling pauses until refreshData()
                // posts a new fetch.
                if (e.getErrorCode() == 701) {
                    LogEx.v("TrailerTemperatureVehicleNotEquiped"); // no trailer with temperature sensors attached
                    cache.reset();
                    VehicleWithTrailers vehicleWithTrailers = VehicleWithTrailers.loadFromPreference(contextWrapper);
                    if (vehicleWithTrailers != null && vehicleWithTrailers.hasTrailers()) { // vehicle has trailers but no
                        // sensor attached
                        updateTrailerTemperatureInfoError(TrailerTemperatureError.TrailerTemperatureVehicleNotEquipped);
                    } else { // vehicle has no trailer attached
                        updateTrailerTemperatureInfoError(TrailerTemperatureError.NO_TRAILER_ATTACHED);
                    }
                    return;
                } else if (e.getErrorCode() == 700) {
                    LogEx.v("TrailerTemperatureNoDataAvaliable");
                    cache.reset();
                    updateTrailerTemperatureInfoError(TrailerTemperatureError.RESTFUL_SIMPEX_ERROR_TrailerTemperatureNoDataAvailable);
                } else {
                    LogEx.e(e);
                    updateTrailerTemperatureInfoError(TrailerTemperatureError.RESTFUL_SIMPEX_ERROR);
                    // Other REST errors notify listeners and retry after three minutes instead of
                    // after the configured interval.
                    handler.postDelayed(retrieveRestfulSimpexTrailerTemperatureInfo, UPDATE_INTERVAL_ON_RETRIEVAL_ERROR);
                    return;
                }
            } catch (Exception e) {
                LogEx.e(e);
                // Non-REST failures are only logged: lastError and the listeners are untouched,
                // and a retry is queued in three minutes.
                handler.postDelayed(retrieveRestfulSimpexTrailerTemperatureInfo, UPDATE_INTERVAL_ON_RETRIEVAL_ERROR);
                return;
            }
        } else {
            return;
        }
        // Clearing first prevents a second pending fetch when refreshData() queued one while this
        // fetch was running.
        handler.removeCallbacks(retrieveRestfulSimpexTrailerTemperatureInfo);
        if (updateInterval > 0) {
            handler.postDelayed(retrieveRestfulSimpexTrailerTemperatureInfo, updateInterval);
        }
    }

    private void updateTrailerTemperatureInfo(List<TrailerTemperatureInfo> trailerTemperatureInfoList) {
        if (trailerTemperatureInfoList != null) {
            // Analysis writes the per-sensor states into the list entries before they are cached,
            // so getInfo() returns the evaluated entries.
            trailerTemperatureStateAnalyser.analyse(trailerTemperatureInfoList);
            cache.updateTrailerTemperatureInfo(trailerTemperatureInfoList);
            notifyListeners(getInfo());
        }
    }

    /**
     * Listeners receive the error together with whatever the cache holds, which is empty after the
     * resets for codes 700 and 701.
     */
    private void updateTrailerTemperatureInfoError(TrailerTemperatureError trailerTemperatureError) {
        lastError = trailerTemperatureError;
        notifyListeners(getInfo());
    }
}
