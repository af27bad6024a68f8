/*
 * Regularly asks the server whether this device should be reset, and if so clears all application
 * preferences. A runnable on its own handler thread makes the server call and then reschedules
 * itself after the configured interval. When a reset is ordered, it returns without rescheduling,
 * which ends the polling. A failed server call is logged and polling continues. start() queues the
 * first check after one second, stop() removes pending checks, and dispose() destroys the thread
 * handler.
 */
package de.obvitix.mobile.android.spedionapp.service.device.info;

import de.obvitix.mobile.android.spedionapp.service.communication.rest.RestfulSimpexClient;
import de.obvitix.mobile.android.spedionapp.service.communication.rest.exceptions.RestfulSimpexException;
import de.obvitix.mobile.android.spedionapp.service.communication.rest.results.InformationResult;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.DataProcessingService;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.IServiceWorker;
import de.obvitix.mobile.android.spedionapp.util.handler.SeperateThreadHandler;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;

public class DeviceResetServiceWorker implements IServiceWorker {

    private DataProcessingService dataProcessingService = null;
    private SeperateThreadHandler deviceCheckThreadHandler = null;
    /**
     * The initial value is replaced in the constructor by the preference, which itself falls back
     * to the same 3600000 ms.
     */
    private long deviceInfoCheckInterval = 3600000; // 60min

    public DeviceResetServiceWorker(DataProcessingService dataProcessingService) {
        this.dataProcessingService = dataProcessingService;
        deviceCheckThreadHandler = new SeperateThreadHandler("DeviceCheck");
        // The interval is stored as a string and parsed here, so the preference must hold digits
        // only, such as "3600000" for one hour.
        deviceInfoCheckInterval = Long.parseLong(PrefsHelper.loadString(dataProcessingService.getContext(), "DEVICE_INFO_CHECK_SERVICE_INTERVAL", "3600000"));
    }

    private final Runnable deviceCheckRunnable = new Runnable() {
        @Override
        public void run() {
            LogEx.v("DeviceResetServiceWorker deviceCheckRunnable run()");

            RestfulSimpexClient client = RestfulSimpexClient.createClient(DataProcessingService.getDataprocessingContextWrapper());
            try {
                final InformationResult res = client.getDeviceResetFromServer();
                // The comparison ignores case because of toUpperCase, so "reset" or "Reset" from
                // the server also trigger the wipe.
                if (res != null && res.Description.toUpperCase().equals("RESET")) {
                    PrefsHelper.resetApplicationAndDeleteAllPrefs(DataProcessingService.getDataprocessingContextWrapper());
                    // Returning skips the reschedule below, so no further checks run after a
                    // reset.
                    return;
                }
            } catch (RestfulSimpexException e) {
                LogEx.e(e);
            }

            // The null check stops rescheduling once the handler is no longer available.
            if (deviceCheckThreadHandler.getHandler() != null)
                deviceCheckThreadHandler.getHandler().postDelayed(deviceCheckRunnable, deviceInfoCheckInterval);
        }
    };

    @Override
    public void dispose() {
        deviceCheckThreadHandler.destroy();
        LogEx.v("DeviceResetServiceWorker dispose");
    }

    @Override
    public boolean isEnabled() {
        return PrefsHelper.loadBooleanPref(this.dataProcessingService, "DEVICE_INFO_CHECK_SERVICE_ENABLED");
    }

    @Override
    public void start() {
        // Failures during startup are logged instead of thrown, so a broken handler does not stop
        // the caller from starting other workers.
        try {
            LogEx.v("DeviceResetServiceWorker start");
            deviceCheckThreadHandler.init();
            deviceCheckThreadHandler.getHandler().postDelayed(deviceCheckRunnable, 1000);
            LogEx.v("DeviceResetServiceWorker start finished");
        } catch (Exception e) {
            LogEx.e(e);
        }
    }

    @Override
    public void stop() {
        LogEx.v("DeviceResetServiceWorker stop");
        try {
            if (deviceCheckRunnable != null && deviceCheckThreadHandler != null && deviceCheckThreadHandler.getHandler() != null) {
                deviceCheckThreadHandler.getHandler().removeCallbacks(deviceCheckRunnable);
            }
        } catch (Exception e) {
            LogEx.e(e);
        }

        LogEx.v("DeviceResetServiceWorker stop finished");
    }

}
