/*
 * Schedules runs on chosen days of the month at the configured time, every intervall months.
 * setDays keeps the day list sorted. calcNextTaskTime walks that list cyclically, moving the
 * calendar forward after its last entry, and getNextDay clamps each day to the month's length.
 * Both branches stop after LOOP_MAX steps, and any exception there is logged and gives null.
 */
package de.obvitix.mobile.android.spedionapp.model.task.planing;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.strings.MessageFormatWithQuoteEscaping;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class MonthlyTaskPlanningAlgo extends AbstractTaskPlanningAlgo {

	private ArrayList<Integer> days = new ArrayList<Integer>();

	/**
	 * Joins the days with ", " and puts the localised "and" before the last one, so 1, 15, 28
	 * reads "1, 15 and 28".
	 */
	private String getDayString(ContextWrapper context) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < getDays().size(); i++) {
			sb.append(getDays().get(i));
			if (i < getDays().size() - 2) {
				sb.append(", ");
			} else if (i < getDays().size() - 1) {
				sb.append(" "
						+ context.getString(R.string.and) + " ");
			}
		}
		return sb.toString();
	}

	/**
	 * Index of the first listed day on or after currentDay, or -1 when every day is earlier.
	 * Relies on the sorted order set by setDays.
	 */
	private int getIndexNextDay(int currentDay) {
		for (int i = 0; i < getDays().size(); i++) {
			if (getDays().get(i) >= currentDay) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Wraps the index over the list and clamps the day to 1..31, then to the calendar's month
	 * length: 31 in a 28-day February gives 28.
	 */
	private int getNextDay(int index, Calendar c) {
		int ret = days.get(index % days.size()).intValue();
		if (ret < 1) {
			ret = 1;
		} else if (ret > 31) {
			ret = 31;
		}
		return Math.min(ret, c.getActualMaximum(Calendar.DATE));
	}

	public MonthlyTaskPlanningAlgo() {
		super();
	}

	/**
	 * daysString is a comma-separated list of integers such as "1,15"; an entry that is not a
	 * plain integer makes parseInt throw.
	 */
	public MonthlyTaskPlanningAlgo(String timeString, int intervall, int nrOfPrevTasks, String daysString) {
		super();
		setTime(timeString);
		setIntervall(intervall);
		setNrOfPreviousTasks(nrOfPrevTasks);

		// String to Integer
		String[] tmp = daysString.split(",");
		ArrayList<Integer> tmpDays = new ArrayList<Integer>();
		for (String s : tmp) {
			tmpDays.add(Integer.parseInt(s));
		}

		setDays(tmpDays);
	}

	@Override
	public DateList calcNextTaskTime(Date lastTaskTime, Date date) {
		try {
			Calendar cal = Calendar.getInstance();
			if (lastTaskTime == null) {
				cal.setTime(date);
				setTimeToZero(cal);
				setTimeOnly(cal, getTimeAsDate());

				Date d = null;
				// Example with days 5 and 20, time 12:00, now 20 March 13:00: index 1 gives 20
				// March 12:00, which is before now. The month then advances, and day 5 gives 5
				// April 12:00, which is returned alone.
				int i = getIndexNextDay(cal.get(Calendar.DATE));
				if (i == -1) {
					// This branch steps one month at a time, both here and after the last listed
					// day.
					cal.add(Calendar.MONTH, 1);
					i = 0;
				}
				int loopCounter = 0;
				do {
					cal.set(Calendar.DAY_OF_MONTH, getNextDay(i, cal));
					d = cal.getTime();
					// After the last listed day, the next date falls in a later month.
					if (i % getDays().size() == getDays().size() - 1)
						cal.add(Calendar.MONTH, 1);
					i++;
					if (++loopCounter > LOOP_MAX) {
						throw new Exception("LoopCounter to high "
								+ loopCounter);
					}
				} while (d.getTime() < date.getTime());
				return new DateList(d);
			} else {
				DateList ntList = new DateList();
				cal.setTime(lastTaskTime);
				setTimeToZero(cal);
				setTimeOnly(cal, getTimeAsDate());

				Date d = null;
				int i = getIndexNextDay(cal.get(Calendar.DATE));
				if (i == -1) {
					// Here the step is intervall months, both for this jump and after each pass
					// over the list.
					cal.add(Calendar.MONTH, getIntervall());
					i = 0;
				}
				int loopCounter = 0;
				do {
					cal.set(Calendar.DAY_OF_MONTH, getNextDay(i, cal));
					d = cal.getTime();
					if (i % getDays().size() == getDays().size() - 1)
						cal.add(Calendar.MONTH, getIntervall());
					// Only dates after the last run are collected. The loop runs until a date is
					// not before now and differs from the last run; the list then keeps the newest
					// nrOfPreviousTasks + 1 entries.
					if (d.getTime() > lastTaskTime.getTime()) {
						ntList.add(d);
					}
					i++;
					if (++loopCounter > LOOP_MAX) {
						throw new Exception("LoopCounter to high "
								+ loopCounter);
					}
				} while ((d.getTime() < date.getTime())
						|| (d.getTime() == lastTaskTime.getTime()));
				return ntList.useOnlyLastXElements(getNrOfPreviousTasks() + 1);
			}
		} catch (Exception e) {
			LogEx.e(e);
		}
		return null;
	}

	/**
	 * Simple XML reads and writes the days through this getter and setDays, as the Days element
	 * list.
	 */
	@ElementList(entry = "Day", name = "Days")
	public ArrayList<Integer> getDays() {
		return days;
	}

	@Override
	public String getUserDescription(ContextWrapper context) {
		if (getIntervall() == 1) {
			return MessageFormatWithQuoteEscaping.format(context
					.getString(R.string.lbl_monthly_task_planing_desc_normal_intervall), getDayString(context),
					getTime());
		} else {
			return MessageFormatWithQuoteEscaping.format(context
					.getString(R.string.lbl_monthly_task_planing_desc_extended_intervall),
					getIntervall(), getDayString(context), getTime());
		}
	}

	@ElementList(entry = "Day", name = "Days")
	public void setDays(ArrayList<Integer> days) {
		this.days = days;
		Collections.sort(this.days);
	}

}
