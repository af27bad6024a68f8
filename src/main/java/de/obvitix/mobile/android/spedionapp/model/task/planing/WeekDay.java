/*
 * Maps the seven weekdays to and from java.util.Calendar day-of-week constants and gives full and
 * short names for each in the default locale.
 */
package de.obvitix.mobile.android.spedionapp.model.task.planing;

import java.text.DateFormatSymbols;
import java.util.Calendar;

public enum WeekDay {
	Mo, Tu, We, Th, Fr, Sa, Su;

	/**
	 * Any value other than the seven Calendar constants falls back to Mo.
	 */
	public static WeekDay fromCalendarDayOfWeek(int wday) {
		switch (wday) {
		case Calendar.MONDAY:
			return Mo;
		case Calendar.TUESDAY:
			return Tu;
		case Calendar.WEDNESDAY:
			return We;
		case Calendar.THURSDAY:
			return Th;
		case Calendar.FRIDAY:
			return Fr;
		case Calendar.SATURDAY:
			return Sa;
		case Calendar.SUNDAY:
			return Su;
		}
		return Mo;
	}

	public String getFullName() {
		// DateFormatSymbols weekday arrays are indexed by the Calendar constants, SUNDAY = 1
		// through SATURDAY = 7, so the mapped constant selects the right name.
		return new DateFormatSymbols().getWeekdays()[this.toCalendarDayOfWeek()];
	}

	/**
	 * Su wraps around to Mo.
	 */
	public WeekDay getNext() {
		switch (this) {
		case Mo:
			return Tu;
		case Tu:
			return We;
		case We:
			return Th;
		case Th:
			return Fr;
		case Fr:
			return Sa;
		case Sa:
			return Su;
		case Su:
			return Mo;
		}
		return Mo;
	}

	public String getShortName() {
		return new DateFormatSymbols().getShortWeekdays()[this
				.toCalendarDayOfWeek()];
	}

	public int toCalendarDayOfWeek() {
		switch (this) {
		case Mo:
			return Calendar.MONDAY;
		case Tu:
			return Calendar.TUESDAY;
		case We:
			return Calendar.WEDNESDAY;
		case Th:
			return Calendar.THURSDAY;
		case Fr:
			return Calendar.FRIDAY;
		case Sa:
			return Calendar.SATURDAY;
		case Su:
			return Calendar.SUNDAY;
		}
		return Calendar.MONDAY;
	}
}
