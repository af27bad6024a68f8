/*
 * Tracks one scanned Bluetooth LE trailer tag and decides, from scan count, estimated distance or
 * signal strength, elapsed time and the vehicle's driving state, whether it counts as connected.
 * Each scan result arrives through onUpdate, which stores the newest device snapshot, refreshes
 * the driving timestamp and then notifies the state machine, which is handed this instance when it
 * is built. Thresholds come from the settings object and are scaled by multipliers that depend on
 * whether other tags were seen and whether driving stopped recently. Connect and disconnect events
 * go to the listener, and one timeout runnable on the shared Handler feeds timeouts into the state
 * machine.
 */
package de.obvitix.mobile.android.spedionapp.service.trailer.tag;

import android.os.Handler;

import de.obvitix.mobile.android.spedionapp.service.trailer.settings.TrailerConnectionSetting;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;

import java.util.Date;

import uk.co.alt236.bluetoothlelib.device.BluetoothLeDevice;
import uk.co.alt236.bluetoothlelib.device.beacon.ibeacon.IBeaconDevice;

public class BluetoothTrailerTag {

    private final String uuid;
    /**
     * Schedules timeoutRunnable; setTimeout and stopTimeout cancel through it, so at most one
     * timeout is pending.
     */
    private Handler handler;

    /**
     * Cleared by setSettings, so once settings are supplied the first-occurrence load is no longer
     * requested.
     */
    private boolean shouldLoadSettingsOnFirstOccurrence = false;
    /**
     * Replaced on every onUpdate, so the device getters below always read the latest scan
     * snapshot.
     */
    private BluetoothLeDevice device;
    private TrailerConnectionSetting settings;
    /**
     * Wall-clock millis at which the current driving period began, or null while not driving.
     */
    private Long drivingTimestamp = null;
    private ITrailerAttachServiceWorker drivingDetector;

    private IBluetoothTrailerTagListener bluetoothTrailerTagListener;
    private BluetoothTrailerTagStateMachine bluetoothTrailerTagStateMachine;

    /**
     * Kept as a single instance so that removeCallbacks can find and cancel the exact runnable
     * that was posted.
     */
    private Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            LogEx.i("Timeout!");
            bluetoothTrailerTagStateMachine.timeout();
        }
    };

    /**
     * @param settings                         The initial {@link #settings}.
     * @param shouldLoadSettingsOnFirstOccurrence Whether to attempt a loading of custom {@link #settings} upon first occurrence.
     * @param uuid                             The {@link #uuid}.
     */
    public BluetoothTrailerTag(BluetoothLeDevice device, ITrailerAttachServiceWorker drivingDetector, IBluetoothTrailerTagListener bluetoothTrailerTagListener, Handler handler, TrailerConnectionSetting settings, boolean shouldLoadSettingsOnFirstOccurrence, String uuid) {
        this.device = device;
        this.drivingDetector = drivingDetector;
        this.bluetoothTrailerTagListener = bluetoothTrailerTagListener;
        this.handler = handler;
        this.settings = settings;
        this.shouldLoadSettingsOnFirstOccurrence = shouldLoadSettingsOnFirstOccurrence;
        this.uuid = uuid;

        // Built only after every field is assigned, because it receives this instance.
        bluetoothTrailerTagStateMachine = new BluetoothTrailerTagStateMachine(this);
        bluetoothTrailerTagStateMachine.setDebugFlag(true);
        bluetoothTrailerTagStateMachine.enterStartState();
    }

    /**
     * @return Inverse of the multiplier for multiple tags found, or 1 if no other tags were found.
     */
    private double calculateConnectMultiplier() {
        // Starts at 1 and is inverted at the end: a multiple-tags multiplier of 2 gives 0.5,
        // halving the time needed in range before a connect.
        double multiplier = 1;
        if (drivingDetector.hasFoundOtherTagsThan(this)) {
            multiplier *= settings.getMultiplierForMultipleTags();
        }
        return 1 / multiplier;
    }

    /**
     * @return Total multiplier, based on recently stopped and multiple tags found.
     */
    private double calculateDisconnectMultiplier() {
        // Factors multiply: a no-recent-stop multiplier of 1.5 and a multiple-tags multiplier of 2
        // give 3, tripling the disconnect duration.
        double multiplier = 1;
        if (!drivingDetector.hadDrivingStopRecently(settings.getMinDurationOfRecentStop())) {
            multiplier *= settings.getMultiplierForNoRecentStop();
        }
        if (drivingDetector.hasFoundOtherTagsThan(this)) {
            multiplier *= settings.getMultiplierForMultipleTags();
        }
        return multiplier;
    }

    /**
     * @return The settings' duration in range for connect, multiplied by the connect multiplier.
     */
    private long getDurationInRangeForConnect() {
        // The cast truncates, so 60000 ms with a connect multiplier of 0.5 yields 30000 ms.
        return (long) (settings.getDurationInRangeForConnect() * calculateConnectMultiplier());
    }

    /**
     * This method checks whether we have been scanned enough times,
     * whether more than half the duration in range for connect has passed since we detected this tag
     * and whether the distance lies below, or the rssi above, the connect bound.
     * <p/>
     * Performs no tests regarding currently driving.
     */
    public boolean fulfillsConnectRequirements() {
        // Evaluated left to right with short-circuiting, so the distance check runs only after the
        // scan-count and age checks pass.
        return hasBeenScannedEnoughTimes() && isFirstTimestampOldEnough() && isWithinConnectDistanceBounds();
    }

    public String getAddress() {
        return device.getAddress();
    }

    /**
     * Protected so subclasses can supply a different clock to every time comparison in this class.
     */
    protected long getCurrentTime() {
        return System.currentTimeMillis();
    }

    public Double getDistanceForConnect() {
        return settings.getDistanceForConnectInM();
    }

    public Double getDistanceForDisconnect() {
        return settings.getDistanceForDisconnectInM();
    }

    /**
     * @return Date when driving was first detected, or null if not driving.
     */
    public Date getDrivingTimestamp() {
        if (null != drivingTimestamp) {
            // Returns a fresh Date on each call, leaving the stored millis untouched.
            return new Date(drivingTimestamp.longValue());
        }
        return null;
    }

    public long getDurationForDisconnect() {
        Long durationForDisconnect = settings.getDurationForDisconnect();
        // Falls back to 120000 ms when the settings give no value; with a disconnect multiplier of
        // 3 the result is 360000 ms.
        durationForDisconnect = durationForDisconnect == null ? 2 * 60 * 1000L : durationForDisconnect;
        return (long) (durationForDisconnect * calculateDisconnectMultiplier());
    }

    public Double getEstimatedDistIfAvailable() {
        Double dist = null;

        // Only iBeacon devices expose an estimated distance; any other device yields null.
        if (device instanceof IBeaconDevice) {
            dist = ((IBeaconDevice) device).getDistance();
        }

        return dist;
    }

    public long getFirstTimestamp() {
        return device.getFirstTimestamp();
    }

    public long getLastUpdateTimestamp() {
        return device.getTimestamp();
    }

    public int getNrOfScans() {
        return device.getNrOfScans();
    }

    public int getRssi() {
        return device.getRssi();
    }

    public Integer getRssiForConnect() {
        return settings.getRssiForConnect();
    }

    public Integer getRssiForDisconnect() {
        return settings.getRssiForDisconnect();
    }

    public TrailerConnectionSetting getSettings() {
        return settings;
    }

    protected BluetoothTrailerTagStateMachine getStateMachine() {
        return bluetoothTrailerTagStateMachine;
    }

    public String getStateMachineState() {
        return bluetoothTrailerTagStateMachine.getState().getName();
    }

    /**
     * Taken from the device's own timeout, not from the settings.
     */
    public long getTimeoutForWaitingForDrivingConnect() {
        return device.getDeviceTimeout();
    }

    public String getUuid() {
        return uuid;
    }

    public boolean hasBeenScannedEnoughTimes() {
        // A tag needs at least 10 scans before it can meet the connect requirements.
        return getNrOfScans() >= 10;
    }

    /**
     * @return Whether we're currently driving, above the speed for connect of the {@link #settings}.
     */
    public boolean isDriving() {
        return drivingDetector.isDriving(settings.getSpeedForConnectInKmh());
    }

    /**
     * Tests whether we are currently driving,
     * and whether the {@link #drivingTimestamp} is older
     * than half the time {@link #getDurationInRangeForConnect()}.
     */
    public boolean isDrivingLongEnoughForConnect() {
        boolean retVal = false;
        if (drivingTimestamp == null) {
            return false;
        }
        // Measured from the start of the current driving period; with a 60000 ms in-range
        // duration, 31000 ms of driving passes because it exceeds the 30000 ms half.
        long durationDriving = getCurrentTime() - drivingTimestamp;
        if (durationDriving > getDurationInRangeForConnect() / 2) {
            retVal = true;
        }
        LogEx.v("DrivingLongEnough: " + retVal);
        return retVal;
    }

    /**
     * Tests whether we are currently driving, and whether the {@link #drivingTimestamp}
     * is older than half the time {@link #getDurationForDisconnect()}.
     */
    public boolean isDrivingLongEnoughForDisconnect() {
        boolean retVal = false;
        if (drivingTimestamp == null) {
            return false;
        }
        // Same half-duration rule as for connect, but against the multiplier-scaled disconnect
        // duration, so more than 180000 ms of driving is needed when that duration is 360000 ms.
        long durationDriving = getCurrentTime() - drivingTimestamp;
        if (durationDriving > getDurationForDisconnect() / 2) {
            retVal = true;
        }
        LogEx.v("DrivingLongEnough: " + retVal);
        return retVal;
    }

    public boolean isFirstTimestampOldEnough() {
        // Applies the half-duration rule to the time since the tag was first seen rather than to
        // the driving time.
        long halfDurationInRangeforConnect = getDurationInRangeForConnect() / 2;
        long firstTimestampInterval = getCurrentTime() - getFirstTimestamp();
        return firstTimestampInterval > halfDurationInRangeforConnect;
    }

    public boolean isShouldLoadSettingsOnFirstOccurrence() {
        return shouldLoadSettingsOnFirstOccurrence;
    }

    public boolean isWithinConnectDistanceBounds() {
        return isWithinDistanceBounds(getDistanceForConnect(), getRssiForConnect(), true);
    }

    public boolean isWithinDistanceBounds(Double distanceBounds, Integer rssiBounds, boolean defaultValue) {
        // A known distance with a configured bound wins: 3.2 m against 5.0 m passes. Otherwise the
        // RSSI must be strictly stronger, so -70 against -80 passes. With neither applicable,
        // defaultValue is returned.
        Double distance = device.getDistance();
        if (distance != null && distanceBounds != null) {
            return distance < distanceBounds;
        }
        if (rssiBounds != null) {
            return device.getRssi() > rssiBounds.intValue();
        }
        return defaultValue;
    }

    public boolean isWithinDistanceBoundsAlreadyConnected() {
        // Uses the disconnect bounds and returns true when neither bound applies, so a missing
        // bound never by itself reports the tag as out of range.
        return isWithinDistanceBounds(getDistanceForDisconnect(), getRssiForDisconnect(), true);
    }

    public void onConnected() {
        LogEx.i("onConnected - " + device.getName());
        bluetoothTrailerTagListener.onConnect(this);
    }

    public void onDisconnected() {
        LogEx.i("onDisconnected - " + device.getName());
        bluetoothTrailerTagListener.onDisConnect(this);
    }

    public void onFailedTrailerIdentification() {
        LogEx.i("onFailedTrailerIdentification - " + device.getName());
        bluetoothTrailerTagStateMachine.onFailedTrailerIdentification();
    }

    public void onSuccessfulTrailerIdentification() {
        LogEx.i("onSuccessfulTrailerIdentification - " + device.getName());
        bluetoothTrailerTagStateMachine.onSuccessfulTrailerIdentification();
    }

    public void onTrailerIdentificationUnkown() {
        LogEx.i("onTrailerIdentificationUnknown - " + device.getName());
        bluetoothTrailerTagStateMachine.onTrailerIdentificationUnkown();
    }

    public void onUpdate(BluetoothLeDevice device) {
        // The new snapshot is stored before the state machine is notified, so anything it checks
        // sees the current scan values.
        this.device = device;
        updateDrivingTimestamp();
        bluetoothTrailerTagStateMachine.onUpdate();
    }

    public void resetDrivingTimestamp() {
        drivingTimestamp = null;
    }

    public void setSettings(TrailerConnectionSetting settings) {
        this.shouldLoadSettingsOnFirstOccurrence = false;
        this.settings = settings;
    }

    public void setTimeout(long timeoutInMillis) {
        // Removing first means a repeated call restarts the countdown instead of queueing a second
        // timeout.
        handler.removeCallbacks(timeoutRunnable);
        handler.postDelayed(timeoutRunnable, timeoutInMillis);
    }

    public void setToConnectedState() {
        bluetoothTrailerTagStateMachine.pushState(BluetoothTrailerTagStateMachine.BluetoothTrailerTagStateMachineMap.Connected);
    }

    public void stopTimeout() {
        handler.removeCallbacks(timeoutRunnable);
    }

    public void updateDrivingTimestamp() {
        // The timestamp is set only at the start of a driving period and kept afterwards, while
        // onDriving fires on every update during driving.
        if (isDriving()) {
            if (drivingTimestamp == null) {
                drivingTimestamp = getCurrentTime();
            }
            bluetoothTrailerTagStateMachine.onDriving();
        }
        else {
            // Any update without driving clears the timestamp, so even a short stop restarts the
            // driving-duration checks from zero.
            drivingTimestamp = null;
        }
    }
}
