/*
 * Schedules runs at the start, middle or end of a month at the configured time, every intervall
 * months. days holds SpecialDay values, sorted by setDays. calcNextTaskTime cycles through them,
 * resolving each one against the calendar's current month with setSpecialDay, and moves intervall
 * months ahead after the last value. Results are trimmed to nrOfPreviousTasks + 1 dates. LOOP_MAX
 * bounds both loops, and any exception is logged and gives null.
 */
package de.obvitix.mobile.android.spedionapp.model.task.planing;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.strings.MessageFormatWithQuoteEscaping;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class SpecialMonthlyTaskPlanningAlgo extends AbstractTaskPlanningAlgo {

    private ArrayList<SpecialDay> days = new ArrayList<SpecialDay>();

    public SpecialMonthlyTaskPlanningAlgo() {
	super();
    }

    public SpecialMonthlyTaskPlanningAlgo(String timeString, int intervall, int nrOfPrevTasks, SpecialDay[] daysA) {
	super();
	setTime(timeString);
	setIntervall(intervall);
	setNrOfPreviousTasks(nrOfPrevTasks);
	setDays(new ArrayList<SpecialDay>(Arrays.asList(daysA)));

    }

    @Override
    public DateList calcNextTaskTime(Date lastTaskTime, Date date) {
	try {
	    Date d;
	    int loopCounter;
	    if (lastTaskTime == null) {
		DateList nextTaskTimeList = new DateList();
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		// When more than one earlier run is requested, the search starts nrOfPreviousTasks - 1
		// months back so that past dates can be collected; a count of 3 moves 10 May to 10 March.
		if (getNrOfPreviousTasks() > 1)
		    cal.add(Calendar.MONTH, -1 * (getNrOfPreviousTasks()) + 1);
		setTimeToZero(cal);
		setTimeOnly(cal, getTimeAsDate());

		d = null;
		loopCounter = 0;
		int i = 0;
		// Example: EndOfMonth only, interval 1, nrOfPreviousTasks 3, now 10 May. Starting from 10
		// March this yields 31 March, 30 April and 31 May, and the trim to 4 keeps all three.
		do {
		    setSpecialDay(cal, days.get(i % days.size()));
		    d = cal.getTime();
		    if (i % days.size() == days.size() - 1) {
			cal.add(Calendar.MONTH, getIntervall());
		    }
		    // For a single earlier run only dates after now are kept. Otherwise every generated
		    // date is kept, and the trim below drops the surplus.
		    if (getNrOfPreviousTasks() == 1) {
			if (d.getTime() > date.getTime()) {
			    nextTaskTimeList.add(d);
			}
		    } else {
			nextTaskTimeList.add(d);
		    }
		    i++;
		    if (++loopCounter > LOOP_MAX) {
			throw new Exception("LoopCounter to high " + loopCounter);
		    }
		} while ((d.getTime() < date.getTime()) || (d.getTime() == date.getTime()));
		return nextTaskTimeList.useOnlyLastXElements(getNrOfPreviousTasks() + 1);
	    } else {
		DateList nextTaskTimeList = new DateList();
		Calendar cal = Calendar.getInstance();
		cal.setTime(lastTaskTime);
		setTimeToZero(cal);
		setTimeOnly(cal, getTimeAsDate());

		d = null;
		loopCounter = 0;
		int i = 0;
		do {
		    setSpecialDay(cal, days.get(i % days.size()));
		    d = cal.getTime();
		    if (i % days.size() == days.size() - 1)
			cal.add(Calendar.MONTH, getIntervall());
		    // Collects only dates after the last run. The loop ends once a date is not before now
		    // and differs from the last run.
		    if (d.getTime() > lastTaskTime.getTime()) {
			nextTaskTimeList.add(d);
		    }
		    i++;
		    if (++loopCounter > LOOP_MAX) {
			throw new Exception("LoopCounter to high " + loopCounter);
		    }
		} while ((d.getTime() < date.getTime()) || (d.getTime() == lastTaskTime.getTime()));
		return nextTaskTimeList.useOnlyLastXElements(getNrOfPreviousTasks() + 1);
	    }
	} catch (Exception e) {
	    LogEx.e(e);
	}
	return null;
    }

    @ElementList(entry = "SpecialDay", name = "Days")
    public ArrayList<SpecialDay> getDays() {
	return days;
    }

    @Override
    public String getUserDescription(ContextWrapper context) {
	// Unlike the day-number form, the day text comes before the interval in the extended format
	// arguments.
	if (getIntervall() == 1) {
	    return MessageFormatWithQuoteEscaping.format(context
		    .getString(R.string.lbl_special_monthly_task_planing_desc_normal_intervall), getDayString(context),
		    getTime());
	} else {
	    return MessageFormatWithQuoteEscaping.format(context
		    .getString(R.string.lbl_special_monthly_task_planing_desc_extended_intervall), getDayString(context),
		    getIntervall(), getTime());
	}
    }

    /**
     * Joins the labels the same way as the day-number form: entries separated by ", ", with the
     * localised "and" before the last one.
     */
    private String getDayString(ContextWrapper context) {
	StringBuilder sb = new StringBuilder();
	for (int i = 0; i < days.size(); i++) {
	    sb.append(getSpecialDayString(days.get(i), context));
	    if (i < days.size() - 2) {
		sb.append(", ");
	    } else if (i < days.size() - 1) {
		sb.append(" " + context.getString(R.string.and) + " ");
	    }
	}
	return sb.toString();
    }

    /**
     * MidOfMonth is half the month's length rounded down: day 15 for 30 or 31 days, 14 for 28 or
     * 29 days. Any other value, null included, leaves the calendar unchanged.
     */
    private void setSpecialDay(Calendar cal, SpecialDay sday) {
	if (sday == SpecialDay.StartOfMonth) {
	    cal.set(Calendar.DAY_OF_MONTH, cal.getActualMinimum(Calendar.DATE));
	} else if (sday == SpecialDay.MidOfMonth) {
	    cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DATE) / 2);
	} else if (sday == SpecialDay.EndOfMonth) {
	    cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DATE));
	}
    }

    /**
     * Values not matched below get an empty label.
     */
    private String getSpecialDayString(SpecialDay sday, ContextWrapper context) {
	if (sday == SpecialDay.StartOfMonth) {
	    return context.getString(R.string.lbl_special_monthly_task_planing_start_of_month_desc);
	} else if (sday == SpecialDay.MidOfMonth) {
	    return context.getString(R.string.lbl_special_monthly_task_planing_mid_of_month_desc);
	} else if (sday == SpecialDay.EndOfMonth) {
	    return context.getString(R.string.lbl_special_monthly_task_planing_end_of_month_desc);
	}
	return "";
    }

    /**
     * Sorts in the enum's declaration order, reordering the list passed in.
     */
    @ElementList(entry = "SpecialDay", name = "Days")
    public void setDays(ArrayList<SpecialDay> days) {
	this.days = days;
	Collections.sort(days);
    }

}
