/*
 * Watches vehicle speed from FMS data against the speed limit that navigation reports, and turns
 * each stretch of speeding into one warning message. start() loads the tolerance from preferences,
 * then registers for FMS and navigation callbacks. onSpeedLimitChange stores the limit that
 * onFmsDataChange compares each speed sample against. While speed stays above the limit plus the
 * tolerance, samples build up in one SpeedLimitWarning. The warning is closed and passed to
 * sendSpeedLimitMsg when speed drops back, when the limit value changes, or on stop().
 */
package de.obvitix.mobile.android.spedionapp.util.navigation.speedLimit;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.service.dataprocessing.IServiceWorker;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.logic.IMainProcessingLogic;
import de.obvitix.mobile.android.spedionapp.service.fms.IFmsDataListener;
import de.obvitix.mobile.android.spedionapp.service.fms.IFmsManager;
import de.obvitix.mobile.android.spedionapp.service.fms.data.FmsData;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.navigation.INavigationListener;
import de.obvitix.mobile.android.spedionapp.util.navigation.NavigationStarterService;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;
import de.obvitix.mobile.navigation.base.destination.INavigationDestinationWithNotFoundReason;
import de.obvitix.mobile.navigation.base.destination.NavigationError;
import de.obvitix.mobile.navigation.base.destination.SpeedLimit;

public class SpeedLimitMonitoringService implements IServiceWorker, IFmsDataListener, INavigationListener {
    /**
     * Updated only while a speed limit is known, so without one it keeps its last value.
     */
    private double currentSpeed;
    private SpeedLimit currentSpeedLimit;
    private final ContextWrapper context;
    private final IFmsManager fmsManger;
    private final NavigationStarterService navigationStarterService;
    private final IMainProcessingLogic mainProcessingLogic;
    /**
     * The open speeding episode, null while the vehicle is within the limit; onFmsDataChange,
     * onSpeedLimitChange and stop can each close it and reset it to null.
     */
    private SpeedLimitWarning speedLimitWarning;
    /**
     * Tolerance added to the road limit before a sample counts as speeding, in the same unit as
     * the compared speeds.
     */
    private double speedLimitThreshold;

    public SpeedLimitMonitoringService(IMainProcessingLogic mainProcessingLogic, NavigationStarterService navigationStarterService, IFmsManager fmsManger, ContextWrapper context) {
        this.mainProcessingLogic = mainProcessingLogic;
        this.navigationStarterService = navigationStarterService;
        this.fmsManger = fmsManger;
        this.context = context;
    }

    private void loadSpeedLimitThreshold() {
        // Double.parseDouble throws if the stored value is null or not numeric, so start() then
        // ends before any listener is registered.
        this.speedLimitThreshold = Double.parseDouble(PrefsHelper.loadPref(this.context, "NAVIGATION_SPEED_WARNING_THRESHOLD"));
    }

    private void sendSpeedLimitMsg(SpeedLimitWarning speedLimitWarning) {
        LogEx.v("Send Speed Limit Msg. Duration =" + speedLimitWarning.getDuration());
        // The duration is the gap between the receive times of the first and last speeding
        // samples; episodes whose value is not above 5000 are dropped without a message, while
        // every caller still clears the field.
        if (speedLimitWarning.getDuration().getDuration() > 5000) {
            this.mainProcessingLogic.send(speedLimitWarning.getActionMsg(this.context));
        }
    }

    public void dispose() {
    }

    public double getCurrentSpeed() {
        return this.currentSpeed;
    }

    public SpeedLimit getCurrentSpeedLimit() {
        return this.currentSpeedLimit;
    }

    /**
     * Reads its own preference; no method in this class checks it, so any gating on it happens
     * where the worker is run.
     */
    public boolean isEnabled() {
        return PrefsHelper.loadBooleanPref(this.context, "NAVIGATION_SPEED_WARNING_SEND_MSGS");
    }

    public void onDestinationNotFound(INavigationDestinationWithNotFoundReason iNavigationDestinationWithNotFoundReason) {
    }

    public void onError(NavigationError error) {
    }

    public void onFmsDataChange(FmsData fmsData) {
        // Samples are ignored until a limit has arrived, so no warning can open before the first
        // onSpeedLimitChange.
        if (this.currentSpeedLimit != null && fmsData != null) {
            this.currentSpeed = fmsData.getVehicleSpeed();
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("CurrentSpeedLimit = ");
            stringBuilder.append(this.currentSpeedLimit.getSpeedLimitInKmH());
            stringBuilder.append(" CurrentSpeed = ");
            stringBuilder.append(fmsData.getVehicleSpeed());
            LogEx.v(stringBuilder.toString());
            // Limits of 3 km/h or less, including the 0 set by onNaviStopped, never count as
            // speeding. Example: limit 50 and threshold 10 give a bound of 60, so a speed of 61
            // opens or extends a warning and 60 does not.
            if (this.currentSpeedLimit.getSpeedLimitInKmH() > 3.0d && fmsData.getVehicleSpeed() > this.currentSpeedLimit.getSpeedLimitInKmH() + this.speedLimitThreshold) {
                if (this.speedLimitWarning == null) {
                    LogEx.v("Start of new Speed Limit Warning");
                    this.speedLimitWarning = new SpeedLimitWarning();
                    // The start snapshot is cloned once per episode; later samples only update the
                    // speed statistics and the end snapshot, so the warning spans the first to the
                    // last speeding sample.
                    this.speedLimitWarning.setStartFmsData(fmsData.getClone());
                    this.speedLimitWarning.setSpeedLimit(this.currentSpeedLimit);
                }
                LogEx.v("Speed Limit Warning Update");
                this.speedLimitWarning.setSpeed(fmsData.getVehicleSpeed());
                this.speedLimitWarning.setEndFmsData(fmsData.getClone());
            } else if (this.speedLimitWarning != null) {
                sendSpeedLimitMsg(this.speedLimitWarning);
                this.speedLimitWarning = null;
            }
        }
    }

    public void onFmsDataTimeout() {
    }

    public void onNaviStopped() {
        // Stopping navigation is treated as a change to limit 0, which closes an open warning
        // started under a different limit and blocks new ones through the 3 km/h check.
        onSpeedLimitChange(new SpeedLimit(0.0));
    }

    public void onSpeedLimitChange(SpeedLimit speedLimit) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("SpeedLimitChange SpeedLimit = ");
        stringBuilder.append(speedLimit.getSpeedLimitInKmH());
        LogEx.v(stringBuilder.toString());
        // Closes the warning only when the new limit differs numerically from the one it started
        // under, so repeating the same value keeps the episode open.
        if (!(this.speedLimitWarning == null || this.speedLimitWarning.getSpeedLimit().getSpeedLimitInKmH() == speedLimit.getSpeedLimitInKmH())) {
            LogEx.v("SpeedLimitChange SpeedLimit New Speed Limit - Send Msg");
            sendSpeedLimitMsg(this.speedLimitWarning);
            this.speedLimitWarning = null;
        }
        this.currentSpeedLimit = speedLimit;
    }

    public void start() {
        loadSpeedLimitThreshold();
        this.fmsManger.registerFmsDataListener(this);
        this.navigationStarterService.register(this);
    }

    public void stop() {
        // An open warning is sent and cleared when stopping.
        this.fmsManger.unregisterFmsDataListener(this);
        if (this.speedLimitWarning != null) {
            sendSpeedLimitMsg(this.speedLimitWarning);
            this.speedLimitWarning = null;
        }
        this.navigationStarterService.unRegister(this);
    }
}
