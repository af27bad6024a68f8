package de.obvitix.mobile.android.spedionapp.service.device.gps.intervall;

import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.base.utils.datetime.DateUtilities;

import java.util.Calendar;
import java.util.Date;

/**
 * Fires at fixed times of day. getTimerList() holds them as "HH:mm", separated by ';' or ','; the
 * next alarm is the earliest listed time after now, tomorrow's first one after the last.
 */
public abstract class AbstractTimestampIntervalGenerator extends AbstractIntervalGenerator {

	protected abstract String getTimerList();

	@Override
	public Date getNextAlarmTime() {
		String timerList = getTimerList();
		if (timerList == null || timerList.trim().length() == 0) {
			return null;
		}
		Date now = DateUtilities.getActDateTime();
		Date next = null;
		for (String entry : timerList.split("[;,]")) {
			try {
				String[] hourAndMinute = entry.trim().split(":");
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(now);
				calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hourAndMinute[0].trim()));
				calendar.set(Calendar.MINUTE, hourAndMinute.length > 1 ? Integer.parseInt(hourAndMinute[1].trim()) : 0);
				calendar.set(Calendar.SECOND, 0);
				calendar.set(Calendar.MILLISECOND, 0);
				if (!calendar.getTime().after(now)) {
					calendar.add(Calendar.DAY_OF_MONTH, 1);
				}
				if (next == null || calendar.getTime().before(next)) {
					next = calendar.getTime();
				}
			} catch (Exception e) {
				LogEx.e("Invalid time in timer list: " + entry, e);
			}
		}
		return next;
	}
}
