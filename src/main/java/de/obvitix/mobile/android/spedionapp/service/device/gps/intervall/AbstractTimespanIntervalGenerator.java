package de.obvitix.mobile.android.spedionapp.service.device.gps.intervall;

import de.obvitix.mobile.base.utils.datetime.DateUtilities;

import java.util.Date;

/**
 * Fires every getTimerIntervall() milliseconds, counted from the last alarm or start. An interval of
 * 0 or less schedules nothing.
 */
public abstract class AbstractTimespanIntervalGenerator extends AbstractIntervalGenerator {

	/**
	 * The interval in milliseconds.
	 */
	protected abstract int getTimerIntervall();

	public Date getNextDate(Date currentDate, int timerIntervalLength) {
		return new Date(currentDate.getTime() + timerIntervalLength);
	}

	@Override
	public Date getNextAlarmTime() {
		int interval = getTimerIntervall();
		if (interval <= 0) {
			return null;
		}
		return getNextDate(DateUtilities.getActDateTime(), interval);
	}
}
