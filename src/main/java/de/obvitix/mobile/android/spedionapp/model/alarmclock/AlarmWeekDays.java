package de.obvitix.mobile.android.spedionapp.model.alarmclock;

import java.util.Calendar;

/**
 * The days an alarm repeats on. The order, Monday (ordinal 0) to Sunday (6), is used by the views.
 */
public enum AlarmWeekDays {
	Monday,
	Tuesday,
	Wednesday,
	Thursday,
	Friday,
	Saturday,
	Sunday;

	/**
	 * @param calendarWeekDay a Calendar.DAY_OF_WEEK value (Calendar.SUNDAY is 1)
	 */
	public static AlarmWeekDays fromCalendarWeekDay(int calendarWeekDay) {
		if (calendarWeekDay == Calendar.SUNDAY) {
			return Sunday;
		}
		return values()[calendarWeekDay - Calendar.MONDAY];
	}
}
