/*
 * Checks the device's details on a worker thread and uploads them to the server only when they
 * differ significantly from the last upload. Each run builds the current info and compares it with
 * the copy saved in preferences after the last successful upload. If the interval is positive, the
 * run schedules itself again. start() reads the interval, sets up the thread handler and queues
 * the first run after one second. checkForDeviceInfosUpdate() forces an immediate check outside
 * that schedule.
 */
package de.obvitix.mobile.android.spedionapp.service.device.info;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.DeviceInfoMaintenanceMessage;
import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command.deviceinfo.DeviceInfoMaintenanceCommand;
import de.obvitix.mobile.android.spedionapp.service.communication.rest.RestfulSimpexClient;
import de.obvitix.mobile.android.spedionapp.service.communication.rest.exceptions.RestfulSimpexException;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.DataProcessingService;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.IServiceWorker;
import de.obvitix.mobile.android.spedionapp.util.handler.SeperateThreadHandler;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;

public class DeviceInfoUpdateTransmissionWorker implements IServiceWorker {
    private SeperateThreadHandler deviceCheckThreadHandler = null;
    /**
     * Delay between checks in milliseconds; zero or less turns off periodic checks.
     */
    private long deviceInfoCheckInterval;

    public DeviceInfoUpdateTransmissionWorker() {
        deviceCheckThreadHandler = new SeperateThreadHandler("DeviceInfoUpdate");
        LogEx.v("DeviceInfoUpdateTransmissionWorker created");
    }

    private final Runnable deviceInfoUpdateRunnable = new Runnable() {
        @Override
        public void run() {
            LogEx.v("DeviceResetServiceWorker deviceCheckRunnable run()");
            final DeviceInfoMaintenanceMessage newDeviceInfo = DeviceInfoMaintenanceMessage.generate(getContext());

            // Without a saved copy, an empty message is the baseline for the comparison.
            final DeviceInfoMaintenanceMessage devMaintLatest = PrefsHelper.loadObject(getContext(),
                    "LATEST_TRANSMITTED_DEVICE_INFO", new DeviceInfoMaintenanceMessage(new DeviceInfoMaintenanceCommand()));

            if (devMaintLatest.hasSignificantChanges(newDeviceInfo)) {
                LogEx.d("DeviceInfos have changed => save in GV");
                try {
                    RestfulSimpexClient client = RestfulSimpexClient.createClient(getContext());
                    if (client.IsAuthOnRestfulSimpexPossible()) {
                        client.updateDeviceInfo(newDeviceInfo);
                        // The new info is saved only after the upload returns. If authentication
                        // is not possible or the call throws, the old baseline stays, so the same
                        // change is detected and sent again on the next run.
                        PrefsHelper.saveObject(getContext(), "LATEST_TRANSMITTED_DEVICE_INFO", newDeviceInfo);
                    }
                } catch (RestfulSimpexException e) {
                    LogEx.e(e);
                }
            } else {
                LogEx.v("No changes in DeviceInfos");
            }

            // Rescheduling from inside the runnable keeps the checks going. With an interval of 0,
            // a run does its single check and stops.
            if (deviceCheckThreadHandler.getHandler() != null && deviceInfoCheckInterval > 0)
                deviceCheckThreadHandler.getHandler().postDelayed(this, deviceInfoCheckInterval);
        }
    };

    private ContextWrapper getContext() {
        return DataProcessingService.getDataprocessingContextWrapper();
    }

    public void checkForDeviceInfosUpdate() {
        // Pending runs are removed first, so the forced run on the caller's thread does not leave
        // a second periodic chain behind when it reschedules itself.
        deviceCheckThreadHandler.getHandler().removeCallbacks(deviceInfoUpdateRunnable);
        deviceInfoUpdateRunnable.run();
    }

    @Override
    public void dispose() {
        LogEx.v("DeviceInfoUpdateTransmissionWorker dispose");
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public void start() {
        LogEx.v("DeviceInfoUpdateTransmissionWorker start");
        // The interval is stored as text and parsed to a long. For example, "600000" gives a check
        // every ten minutes.
        deviceInfoCheckInterval = Long.valueOf(PrefsHelper.loadPref(DataProcessingService.getDataprocessingContextWrapper(), "DEVICE_INFO_UPDATE_TRANSMISSION_INTERVAL"));

        deviceCheckThreadHandler.init();

        // With an interval of 0 nothing is scheduled, but checkForDeviceInfosUpdate() can still
        // trigger a single check.
        if (deviceInfoCheckInterval > 0)
            deviceCheckThreadHandler.getHandler().postDelayed(deviceInfoUpdateRunnable, 1000);
    }

    @Override
    public void stop() {
        if (deviceCheckThreadHandler != null && deviceCheckThreadHandler.getHandler() != null) {
            deviceCheckThreadHandler.getHandler().removeCallbacks(deviceInfoUpdateRunnable);
        }
        LogEx.v("DeviceInfoUpdateTransmissionWorker stop");
    }
}
