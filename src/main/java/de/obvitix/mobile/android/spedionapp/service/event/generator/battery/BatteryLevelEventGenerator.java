/*
 * Polls the current battery state on each trigger and reports whether it is inside the configured
 * charge range. While the config's isActive check holds, it calls onEvent with an info that
 * carries the level, the limits and the plug state. Otherwise it calls onEventFinished. The delay,
 * repeat and finish handling of the base generator applies to both calls.
 */
package de.obvitix.mobile.android.spedionapp.service.event.generator.battery;

import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import de.obvitix.mobile.android.spedionapp.service.event.generator.AbstractTimerBasedEventGenerator;
import de.obvitix.mobile.android.spedionapp.service.event.info.DefaultEventInfo;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;

/**
 * Ein Event Generator für das Komponente Akkustand
 */
public class BatteryLevelEventGenerator extends AbstractTimerBasedEventGenerator<BatteryLevelEventGeneratorConfig> {

    /**
     * Used only to read the sticky battery broadcast.
     */
    private ContextWrapper context;

    public BatteryLevelEventGenerator(final BatteryLevelEventGeneratorConfig config, final ContextWrapper context) {
        super(config);
        this.context = context;
        LogEx.v("init");
    }


    private DefaultEventInfo buildEventInfo(float batteryLevel, boolean isPluggedIn) {
        final DefaultEventInfo eventInfo = new DefaultEventInfo(getConfig().getId(), getConfig().getTimeout());
        // Values are stored as rounded strings. For example, a level of 47.6 is stored as "48".
        eventInfo.addAdditionalValue(BatteryLevelEventGeneratorConfig.BATTERY_LEVEL, Math.round(batteryLevel) + "");
        eventInfo.addAdditionalValue(BatteryLevelEventGeneratorConfig.MAX_BATTERY_LEVEL, Math.round(getConfig().getMaxBatteryLevel()) + "");
        eventInfo.addAdditionalValue(BatteryLevelEventGeneratorConfig.MIN_BATTERY_LEVEL, Math.round(getConfig().getMinBatteryLevel()) + "");
        eventInfo.addAdditionalValue(BatteryLevelEventGeneratorConfig.IS_PLUGGED_IN, isPluggedIn + "");
        return eventInfo;
    }

    /**
     * Prüft, ob entsprechende Bedingungen für das Auslösen des Events vorliegen
     */
    private void checkBatteryLevel() {
        final IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // Registering a null receiver for this sticky broadcast only returns its last intent. It
        // registers nothing, so there is nothing to unregister afterwards.
        Intent batteryStatus = context.registerReceiver(null, ifilter);

        // If no battery status is available, no event and no finish is reported for this trigger.
        if (batteryStatus != null) {
            int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
            int chargePlug = batteryStatus.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
            // Any value other than 0 counts as plugged in, including the -1 returned when the
            // extra is missing.
            boolean isPluggedIn = chargePlug != 0;
            // The cast to float keeps the fraction. For example, level 45 at scale 50 gives 90.0.
            float batteryLevel = level * 100 / (float) scale;
            LogEx.v("batteryLevel: " + Math.round(batteryLevel));

            if (getConfig().isActive(batteryLevel, isPluggedIn)) {
                onEvent(buildEventInfo(batteryLevel,isPluggedIn));
            } else {
                // Ends the event using the default info without the battery values, so finishing
                // depends on that info matching the one stored when the event fired.
                onEventFinished();
            }

        }

    }


    @Override
    public void notifyByTrigger() {
        LogEx.v("notify");
        // Each trigger reads the battery state afresh. Nothing is cached between calls.
        checkBatteryLevel();
    }

}
