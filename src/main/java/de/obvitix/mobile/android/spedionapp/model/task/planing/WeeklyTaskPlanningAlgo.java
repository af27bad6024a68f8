/*
 * Computes when a weekly repeating task is due next: on the week days stored in weekDays, at the
 * configured time of day, and only in every intervall-th calendar week counted from the last run.
 * calcNextTaskTime walks a Calendar forward one day at a time. getNextWeekDayInculde and
 * getNextWeekDayExclude choose the planned day to stop at, and isCalendarWeekOk filters by week
 * distance. getUserDescription renders the same settings as localized text.
 */
package de.obvitix.mobile.android.spedionapp.model.task.planing;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.strings.MessageFormatWithQuoteEscaping;
import de.obvitix.mobile.base.utils.datetime.DateUtilities;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict=false)
public class WeeklyTaskPlanningAlgo extends AbstractTaskPlanningAlgo
{
	private static final long serialVersionUID = 6864759496614524949L;

	/**
	 * The day lookups use contains(), so order does not matter there, but getWeekDayString prints
	 * the days in list order.
	 */
	@ElementList(entry = "WeekDay", name = "Days")
	private ArrayList<WeekDay> weekDays = new ArrayList<WeekDay>();	

	
	public WeeklyTaskPlanningAlgo() {
	}

	/**
	 * Returns the first planned day strictly after wd, trying at most 10 successors. If none
	 * matches, for example with an empty list, it logs a warning and returns Mo.
	 */
	private WeekDay getNextWeekDayExclude(WeekDay wd) 
	{		
		wd = wd.getNext(); // Exclude
		for (int i= 0; i < 10; i++)			
		{
			if (weekDays.contains(wd))
			{
				return wd;
			}
			wd = wd.getNext();
		}		
		LogEx.w("Next WeekDay Not found");
		return WeekDay.Mo;
	}
	
	/**
	 * Same search as getNextWeekDayExclude, except that wd itself is tried first, so a planned wd
	 * comes back unchanged.
	 */
	private WeekDay getNextWeekDayInculde(WeekDay wd) 
	{		
		for (int i= 0; i < 10; i++)			
		{
			if (weekDays.contains(wd))
			{
				return wd;
			}
			wd = wd.getNext();
		}
		
		
		LogEx.w("Next WeekDay Not found");
		return WeekDay.Mo;
	}

	private String getWeekDayString(ContextWrapper context) {
		StringBuilder sb = new StringBuilder();		
		for (int i=0; i < weekDays.size(); i++)
		{
			WeekDay day = weekDays.get(i);
			sb.append(day.getFullName());
			
			// Puts ", " after every name but the last two, the localized "and" between the last
			// two, and nothing after the last: three days give "A, B and C", and one day gives
			// just its name.
			if (i < weekDays.size() - 2)
			{
				sb.append(", ");
			}
			else if (i < weekDays.size() - 1)
			{
				sb.append(" " + context.getString(R.string.and) + " ");
			}
		}
		
		return sb.toString();
	}
	
	/**
	 * Week distance wraps at the week count of the last run's year (52 or 53): last run in week 51
	 * of a 52-week year, candidate in week 2 gives (2 - 51 + 52) % 52
	 * = 3, which passes for interval 1 or 3.
	 */
	private boolean isCalendarWeekOk(Date lastDate, Date newDate, int intervall)
	{
		int cw = DateUtilities.getCalendarWeek(lastDate);
		int ncw = DateUtilities.getCalendarWeek(newDate);
		int weeksInYear = 52;
		if (ncw < cw)
		{
			// Stepping back ncw weeks lands in the last week of the previous year
			Calendar c = Calendar.getInstance();
			c.setTime(newDate);
			c.add(Calendar.DATE, -7 * ncw);
			weeksInYear = DateUtilities.getCalendarWeek(c.getTime());
		}
		// When the new week is not earlier, weeksInYear stays 52 and this is the plain difference:
		// week 10 to week 14 gives 4, which passes for interval 1, 2 or 4. An intervall of 0 makes
		// the modulo throw ArithmeticException, which calcNextTaskTime catches and turns into
		// null.
		cw = (ncw - cw  + weeksInYear) % weeksInYear; 
		return (cw % intervall ) == 0;
	}
		
	@Override
	public DateList calcNextTaskTime(Date lastTaskExecution, Date nowDate)
	{
		try
		{
			// FIRST TIME 
			if (lastTaskExecution == null)
			{
				// Without a previous run, the search starts today at the configured time and no
				// week interval is applied; the single result is the first planned day whose time
				// is not before nowDate.
				Calendar nextCalendar = Calendar.getInstance();
				nextCalendar.setTime(nowDate);
				setTimeToZero(nextCalendar);
				setTimeOnly(nextCalendar,  getTimeAsDate());
				//  Calc WeekDay from date	
				int calendarDayofWeek = nextCalendar.get(Calendar.DAY_OF_WEEK);
				WeekDay wday = WeekDay.fromCalendarDayOfWeek(calendarDayofWeek);
				WeekDay nextWeekDay = getNextWeekDayInculde(wday);
				
				int counter1 = 0;  
				// Fast forward to a week day which is equal, i.e. if its Monday, the next week day must be monday
				boolean first = false;
				Date nextDate = null;
				do
				{
					// From the third pass on, first forces at least one day step even when wday
					// already equals nextWeekDay. With Mo as the only planned day,
					// getNextWeekDayExclude returns Mo again, and without this step the date would
					// never move.
					if (counter1 > 1)
					{
						first = true;
					}
					int counter2 = 0;
					while((wday != nextWeekDay) || ((wday == nextWeekDay) && first)) 
					{
						nextCalendar.add(Calendar.DATE, 1);
						wday = WeekDay.fromCalendarDayOfWeek(nextCalendar.get(Calendar.DAY_OF_WEEK));
						first = false;
						// Each of the four loops is capped at 10000 iterations; the thrown
						// Exception is caught below, logged, and the method returns null.
						if (++counter2 > 10000)
						{
							throw new Exception("LoopCounter to high " + counter2);
						}
					}
					nextWeekDay = getNextWeekDayExclude(wday);
					nextDate = nextCalendar.getTime();
					if (++counter1 > 10000)
					{
						throw new Exception("LoopCounter to high " + counter1);
					}
				} while (nextDate.getTime() < nowDate.getTime());
				return new DateList(nextCalendar.getTime());
			}
			
			// NEXT TIME
			DateList nextTimes = new DateList();
			
			// nextDate starts equal to the calendar, so the inner loop always advances at least
			// one day before accepting a date.
			Calendar nextCalendar = Calendar.getInstance();
			nextCalendar.setTime(lastTaskExecution);
			setTimeToZero(nextCalendar);
			setTimeOnly(nextCalendar,  getTimeAsDate());
			
			//  Calc WeekDay from date	
			int calendarDayofWeek = nextCalendar.get(Calendar.DAY_OF_WEEK);
			WeekDay wday = WeekDay.fromCalendarDayOfWeek(calendarDayofWeek);
			Date nextDate = nextCalendar.getTime();
			
			
			
			WeekDay nextWeekDay = getNextWeekDayExclude(wday);

			int counter = 0;

			do
			{
				// Example with interval 2, only Mo planned and the last run on a Monday of week
				// 10: Monday of week 11 is skipped because its distance is 1, and Monday of week
				// 12 is accepted. Distance is always measured from lastTaskExecution.
				int counter2 = 0;

				// Fast forward to a week day which is equal, i.e. if its Monday, the next week day must be monday
				while( (wday != nextWeekDay) 
					|| (nextDate.getTime() == nextCalendar.getTime().getTime())					// Ensure that time period is needed
					|| (!isCalendarWeekOk(lastTaskExecution, nextCalendar.getTime(), getIntervall())))
				{
					nextCalendar.add(Calendar.DATE, 1);
					wday = WeekDay.fromCalendarDayOfWeek(nextCalendar.get(Calendar.DAY_OF_WEEK));
					if (++counter2 > 10000)
					{
						throw new Exception("LoopCounter to high " + counter2);
					}
				}
	
				nextWeekDay = getNextWeekDayExclude(wday);
				nextDate = nextCalendar.getTime();
				// Dates before nowDate are collected too, so the list ends with the first date at
				// or after nowDate that differs from lastTaskExecution.
				nextTimes.add(nextDate);
				if (++counter > 10000)
				{
					throw new Exception("LoopCounter to high " + counter);
				}

			} while ((nextDate.getTime() < nowDate.getTime()) || (nextDate.getTime() == lastTaskExecution.getTime()));

			
			// Care about number of previous tasks
			return nextTimes.useOnlyLastXElements(getNrOfPreviousTasks() + 1);
		}
		catch (Exception e) {
			LogEx.e(e);
		}
		
		
 		return null;
	}

	@Override
	public String getUserDescription(ContextWrapper context) 
	{
		
		
		// Interval 1 uses the short template with the arguments (days, time); any other interval
		// uses the extended one with (interval, days, time).
		if (getIntervall() == 1)
		{
			return MessageFormatWithQuoteEscaping.format(context.getString(R.string.lbl_weekly_task_planing_desc_normal_intervall), getWeekDayString(context), getTime());
		}
		else
		{
			return MessageFormatWithQuoteEscaping.format(context.getString(R.string.lbl_weekly_task_planing_desc_extended_intervall), getIntervall(), getWeekDayString(context), getTime());
		}			
	}

	/**
	 * @return the weekDays
	 */
	public ArrayList<WeekDay> getWeekDays() {
		return weekDays;
	}

	/**
	 * @param weekDays the weekDays to set
	 */
	public void setWeekDays(ArrayList<WeekDay> weekDays) {
		this.weekDays = weekDays;
	}

	/**
	 * days must be WeekDay constant names separated by commas only. A space or an unknown name
	 * makes valueOf throw IllegalArgumentException, and duplicates are kept in string order.
	 */
	public WeeklyTaskPlanningAlgo(String time, int intervall, int previousTask, String days) {
		setTime(time);
		setIntervall(intervall);
		setNrOfPreviousTasks(previousTask);
		String[] arr= days.split(",");
		for (String day : arr )
		{
			weekDays.add(WeekDay.valueOf(day));
		}
	}
	
	
	
	
}
