/*
 * XML-mapped settings for the battery generator: an optional charge range and a switch that limits
 * firing to unplugged devices. isActive combines them into the decision the generator uses on each
 * poll. The constants name the extra values attached to fired events. strict = false lets Simple
 * XML ignore XML attributes or elements that are not mapped here.
 */
package de.obvitix.mobile.android.spedionapp.service.event.generator.battery;

import de.obvitix.mobile.android.spedionapp.service.event.EventEngineServiceWorker;
import de.obvitix.mobile.android.spedionapp.service.event.generator.AbstractTimerBasedEventGeneratorConfig;
import de.obvitix.mobile.android.spedionapp.service.event.generator.IEventGenerator;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * Eine Config für den Akkustand Eventgenerator
 */

@Root(name = "BatteryLevelEventGeneratorConfig", strict = false)
public class BatteryLevelEventGeneratorConfig extends AbstractTimerBasedEventGeneratorConfig {
    /**
     * Keys for the additional values that BatteryLevelEventGenerator adds to each event info it
     * fires.
     */
    public final static String BATTERY_LEVEL = "currentBatteryLevel";
    public final static String MAX_BATTERY_LEVEL = "maxBatteryLevel";
    public final static String MIN_BATTERY_LEVEL = "minBatteryLevel";
    public final static String IS_PLUGGED_IN = "isPluggedIn";

    @Attribute(required = false)
    private Integer maxBatteryLevel;

    @Attribute(required = false)
    private Integer minBatteryLevel;

    @Attribute(required = false)
    private boolean triggerOnlyIfNotPluggedIn = false;

    @Override
    public IEventGenerator create(final EventEngineServiceWorker worker) {
        // Each call builds a new generator bound to this config and the worker's context.
        return new BatteryLevelEventGenerator(this, worker.getContext());
    }

    public Integer getMaxBatteryLevel() {
        return maxBatteryLevel != null ? maxBatteryLevel : 100;
    }

    public Integer getMinBatteryLevel() {
        return minBatteryLevel != null ? minBatteryLevel : 0;
    }

    public boolean isActive(float currentBatteryLevel, boolean isPluggedIn) {
        // Both bounds are inclusive. For example, with min 0 and max 20, levels 0.0 through 20.0
        // pass and 20.5 does not.
        if ((currentBatteryLevel <= getMaxBatteryLevel()) && (currentBatteryLevel >= getMinBatteryLevel())) {
            // Without the switch, a level in range is enough. With it, the device must also be
            // unplugged. For example, level 15, plugged in and the switch set gives false.
            return !isTriggerOnlyIfNotPluggedIn() || (isTriggerOnlyIfNotPluggedIn() && !isPluggedIn);
        } else {
            return false;
        }
    }


    public boolean isTriggerOnlyIfNotPluggedIn() {
        return triggerOnlyIfNotPluggedIn;
    }


    public void setMaxBatteryLevel(Integer maxBatteryLevel) {
        this.maxBatteryLevel = maxBatteryLevel;
    }


    public void setMinBatteryLevel(Integer minBatteryLevel) {
        this.minBatteryLevel = minBatteryLevel;
    }

    public void setTriggerOnlyIfNotPluggedIn(boolean triggerOnlyIfNotPluggedIn) {
        this.triggerOnlyIfNotPluggedIn = triggerOnlyIfNotPluggedIn;
    }
}
