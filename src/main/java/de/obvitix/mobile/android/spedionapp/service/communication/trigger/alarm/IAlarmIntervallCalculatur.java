package de.obvitix.mobile.android.spedionapp.service.communication.trigger.alarm;

import android.content.ContextWrapper;

/**
 * Computes the time until the next alarm of an AlarmTrigger.
 */
public interface IAlarmIntervallCalculatur {

	/**
	 * @return the interval in ms
	 */
	long calc(ContextWrapper cxt);
}
