package de.obvitix.mobile.android.spedionapp.service.event.generator;

import org.simpleframework.xml.Attribute;

/**
 * Config of a generator that checks its condition whenever the engine's timer triggers it.
 */
public abstract class AbstractTimerBasedEventGeneratorConfig extends AbstractEventGeneratorConfig {

	/**
	 * Milliseconds between two checks; the first check runs right after the start.
	 */
	@Attribute(required = false)
	private int triggerIntervallInMS = 60000;

	public int getTriggerIntervallInMS() {
		return triggerIntervallInMS;
	}

	public void setTriggerIntervallInMS(int triggerIntervallInMS) {
		this.triggerIntervallInMS = triggerIntervallInMS;
	}
}
