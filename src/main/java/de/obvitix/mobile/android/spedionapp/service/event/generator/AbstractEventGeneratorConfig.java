/*
 * Shared XML-mapped settings for event generators: the enabled flag, id, start delay, stop delay,
 * repeat interval, timeout and logging switch. AbstractEventGenerator reads these to control
 * firing. The min/max helpers give config subclasses defaults for optional numeric bounds.
 */
package de.obvitix.mobile.android.spedionapp.service.event.generator;

import org.simpleframework.xml.Attribute;

/**
 * Eine Config für den EventGenerator
 */
public abstract class AbstractEventGeneratorConfig implements IEventGeneratorConfig {

    /**
     * Without required = false, Simple XML treats the attribute as mandatory, so a config without
     * enabled fails to load.
     */
    @Attribute
    private boolean enabled;

    @Attribute(required = false)
    private int id;

    // Gibt an, in welcher Intervall neue Events ausgelöst werden sollen
    @Attribute(required = false)
    private int repeatIntervallInMS = 0;

    @Attribute(required = false)
    private int eventDelayInMS = 0;

    @Attribute(required = false)
    private int eventStopDelayInMS = 0;

    @Attribute(required = false)
    private int timeout = 0;

    @Attribute(required = false)
    private boolean enableLogging = false;

    @Override
    public int getEventDelayInMS() {
        return this.eventDelayInMS;
    }

    @Override
    public int getEventRepeatIntervallInMS() {
        return this.repeatIntervallInMS;
    }

    @Override
    public int getEventStopDelayInMS() {
        return this.eventStopDelayInMS;
    }

    @Override
    public String getId() {
        // Builds the id from the runtime class name, so subclasses get distinct ids. For example,
        // BatteryLevelEventGeneratorConfig with id 3 gives "BatteryLevelEventGeneratorConfig_3",
        // and an absent id attribute gives the suffix "_0".
        return this.getClass().getSimpleName() + "_" + this.id;
    }

    public double getMaxValue(final Double val) {
        // A null bound is replaced by Double.MAX_VALUE, so an unset upper limit never restricts.
        if (val == null) {
            return Double.MAX_VALUE;
        } else {
            return val;
        }
    }

    public int getMaxValue(final Integer val) {
        if (val == null) {
            return Integer.MAX_VALUE;
        } else {
            return val;
        }
    }

    public double getMinValue(final Double val) {
        // A null value is replaced by Double.MIN_VALUE. Any other value is returned unchanged.
        if (val == null) {
            return Double.MIN_VALUE;
        } else {
            return val;
        }
    }

    public int getMinValue(final Integer val) {
        // A null lower limit becomes Integer.MIN_VALUE, so an unset limit never restricts.
        if (val == null) {
            return Integer.MIN_VALUE;
        } else {
            return val;
        }
    }

    @Override
    public int getTimeout() {
        return timeout;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public boolean isLoggingEnabled() {
        return enableLogging;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setEventDelayInMS(int eventDelayInMS) {
        this.eventDelayInMS = eventDelayInMS;
    }

    public void setEventStopDelayInMS(int eventStopDelayInMS) {
        this.eventStopDelayInMS = eventStopDelayInMS;
    }

    public void setRepeatIntervallInMS(int repeatIntervallInMS) {
        this.repeatIntervallInMS = repeatIntervallInMS;
    }

    public void setTimeout(Integer timeout) {
        this.timeout = timeout;
    }
}
