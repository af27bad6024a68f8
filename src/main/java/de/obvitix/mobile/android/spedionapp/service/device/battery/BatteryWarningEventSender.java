/*
 * Watches battery level changes and sends one battery warning action through the main processing
 * logic when the level falls across a configured percentage. start() reloads the threshold from
 * preferences. It registers a listener on the shared BatteryInfoHelper only when
 * BATTERY_WARNING_ENABLED is set, and stop() removes that listener. The warning fires on the
 * downward crossing itself, not repeatedly while the level stays low.
 */
package de.obvitix.mobile.android.spedionapp.service.device.battery;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.model.action.ActionDefinitionBuilder;
import de.obvitix.mobile.android.spedionapp.model.action.StaticActionDefinitionTypes;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.IServiceWorker;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.logic.IMainProcessingLogic;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;

public class BatteryWarningEventSender implements IServiceWorker {
    /**
     * Percent used when the preference is missing or cannot be parsed as a number.
     */
    private static final double DEFAULT_BATTERY_WARNING_THRESHOLD = 10;
    private ContextWrapper context;
    private IMainProcessingLogic mainProcessingLogic;
    private IBatteryLevelChangeListener batteryLevelChangeListener;
    private double batteryWarningThreshold = DEFAULT_BATTERY_WARNING_THRESHOLD;

    public BatteryWarningEventSender(ContextWrapper context, IMainProcessingLogic mainProcessingLogic) {
        this.context = context;
        this.mainProcessingLogic = mainProcessingLogic;
    }

    /**
     * Returns the loaded BATTERY_WARNING_THRESHOLD as a battery level in percent
     */
    private double getBatteryWarningThreshold() {
        return this.batteryWarningThreshold;
    }

    private boolean isThresholdPassed(BatteryInfo batteryInfo) {
        // Requires the previous level above the threshold and the new level at or below it. With
        // threshold 10, a drop from 11 to 10 fires, while 10 to 9 does not. An event whose
        // previous level is -1 never fires.
        return batteryInfo.previousBatteryLevel > getBatteryWarningThreshold()
                && batteryInfo.batteryLevel <= getBatteryWarningThreshold();

    }

    /**
     * Loads the BATTERY_WARNING_THRESHOLD defined in the prefs table in a member field
     */
    private void loadBatteryWarningThreshold() {
        try {
            // Load the configured BATTERY_WARNING_THRESHOLD
            this.batteryWarningThreshold = Double.parseDouble(PrefsHelper.loadPref(context, "BATTERY_WARNING_THRESHOLD"));
        } catch (Exception ex) {

            // When an exception is catched, the configured value could not be loaded or parsed
            // => use default value instead
            String logMessage = "BATTERY_WARNING_THRESHOLD konnte nicht geparst werden";
            LogEx.e(logMessage, ex);
            // Resetting here also discards a value loaded by an earlier start(), rather than
            // keeping it.
            this.batteryWarningThreshold = DEFAULT_BATTERY_WARNING_THRESHOLD;
        }

        LogEx.v("BatteryWarningThreshold is " + this.batteryWarningThreshold);
    }

    private void sendBatteryWarningEvent() {
        // Notify the main processor logic about the battery warning event
        ActionDefinitionBuilder actionDefinitionBuilder = ActionDefinitionBuilder
                .getInstance(this.context);

        // Builds the BatterieWarnung static action for this context and hands it to the main
        // processing logic.
        this.mainProcessingLogic.send(actionDefinitionBuilder
                .getStaticActionDefinition(StaticActionDefinitionTypes.BatterieWarnung)
                .getAction(this.context));

        LogEx.v("Sended BatteryWarning");
    }

    @Override
    public void dispose() {
    }

    @Override
    public boolean isEnabled() {
        // This is read on every call, but start() checks it only once, so toggling the preference
        // takes effect on the next start().
        return PrefsHelper.loadBooleanPref(this.context, "BATTERY_WARNING_ENABLED");
    }

    @Override
    public void start() {
        LogEx.v("BatteryWarningEventSender is started");

        loadBatteryWarningThreshold();

        if (isEnabled()) {
            IBatteryLevelChangeListener batteryLevelChangeListener = new IBatteryLevelChangeListener() {
                @Override
                public void onBatteryLevelChanged(BatteryInfo batteryInfo) {
                    // Skips null info and info that BatteryInfo.isValid() rejects before any
                    // threshold comparison.
                    if (batteryInfo != null && batteryInfo.isValid()) {
                        LogEx.v("BatteryLevelChange: " + batteryInfo.previousBatteryLevel + " - " + batteryInfo.batteryLevel);

                        if (isThresholdPassed(batteryInfo)) {
                            sendBatteryWarningEvent();
                        }
                    }
                }
            };
            // Kept in a field so stop() can unregister the same instance it registered.
            this.batteryLevelChangeListener = batteryLevelChangeListener;
            BatteryInfoHelper.getInstance(this.context).register(batteryLevelChangeListener);
        }
    }

    @Override
    public void stop() {
        // When the sender was disabled at start, no listener was stored and there is nothing to
        // unregister.
        if (this.batteryLevelChangeListener != null) {
            BatteryInfoHelper.getInstance(this.context).unRegister(this.batteryLevelChangeListener);
        }

        LogEx.v("BatteryWarningEventSender is stopped");
    }
}
