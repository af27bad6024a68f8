/*
 * Checks when a task is due next, using the weekly, monthly, special monthly and fixed-date
 * planning algorithms. Each algorithm's calcNextTaskTime takes the last run, or null before any
 * run, and the current time. It returns the due dates as a list that may include missed dates
 * before the next one. The first test loads a weekly definition from the TASK_DEFINITION
 * preference into a Task and reads the dates calcAndSetDueDate stores.
 */
package de.obvitix.mobile.android.spedionapp.model.task.planing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import de.obvitix.mobile.android.spedionapp.model.task.Task;
import de.obvitix.mobile.android.spedionapp.model.task.TaskDefinitionList;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * When a task is due next: the task definitions of the TASK_DEFINITION setting and the four planning algorithms.
 * 2025-01-06 is a Monday.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskPlanningAlgoTest {

	/**
	 * Month is 1-based here and converted to Calendar's 0-based month; clear zeroes the
	 * milliseconds, so equals against computed dates compares whole hours only.
	 */
	private static Date at(int year, int month, int day, int hour) {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(year, month - 1, day, hour, 0, 0);
		return calendar.getTime();
	}

	private static List<Date> dates(Date... dates) {
		return Arrays.asList(dates);
	}

	@Test
	public void taskFromTheSettingsIsDueOnItsNextPlannedDay() {
		Application app = RuntimeEnvironment.getApplication();
		// One weekly definition: 08:00 every week on Monday and Wednesday.
		PrefsHelper.savePref(app, "TASK_DEFINITION", "<TaskDefinitionList><TaskDefinition>"
				+ "<Name>Oil</Name><Type>Vehicle</Type><Job/>"
				+ "<TaskPlanningAlgo><WeeklyTaskPlanningAlgo time=\"08:00:00\" intervall=\"1\">"
				+ "<Days><WeekDay>Mo</WeekDay><WeekDay>We</WeekDay></Days></WeeklyTaskPlanningAlgo></TaskPlanningAlgo>"
				+ "</TaskDefinition></TaskDefinitionList>");
		Task task = new Task();
		task.setDefinition(TaskDefinitionList.loadFromPrefs(app).getTaskDefiontions().get(0));
		// With no last run and Thursday 10:00 as now, no listed day is left that week, so the task
		// is due the next Monday at 08:00.
		task.calcAndSetDueDate(null, at(2025, 1, 9, 10), false);
		assertEquals(at(2025, 1, 13, 8), task.getNextDueDate());
		// After the run on that Monday at 08:00, the due list holds only the Wednesday at 08:00 of
		// the same week.
		task.calcAndSetDueDate(at(2025, 1, 13, 8), at(2025, 1, 13, 9), true);
		assertEquals(dates(at(2025, 1, 15, 8)), task.getDueDateList());
		PrefsHelper.resetPref(app, "TASK_DEFINITION");
	}

	@Test
	public void weeklyPlanKeepsToItsDaysTimeAndWeekInterval() {
		// Weekly at 08:00 every second week on Monday and Wednesday.
		WeeklyTaskPlanningAlgo algo = new WeeklyTaskPlanningAlgo("08:00:00", 2, 1, "Mo,We");
		// first run: the same day if its time is still ahead, else the next listed day
		assertEquals(dates(at(2025, 1, 13, 8)), algo.calcNextTaskTime(null, at(2025, 1, 13, 7)));
		assertEquals(dates(at(2025, 1, 15, 8)), algo.calcNextTaskTime(null, at(2025, 1, 13, 9)));
		// after a run on Monday of week 2, week 3 is skipped: the missed Wednesday and the next due day
		assertEquals(dates(at(2025, 1, 8, 8), at(2025, 1, 20, 8)), algo.calcNextTaskTime(at(2025, 1, 6, 8), at(2025, 1, 16, 12)));
		algo.setNrOfPreviousTasks(0);
		// With setNrOfPreviousTasks(0), the missed Wednesday is no longer listed, only the next
		// due Monday.
		assertEquals(dates(at(2025, 1, 20, 8)), algo.calcNextTaskTime(at(2025, 1, 6, 8), at(2025, 1, 16, 12)));
	}

	@Test
	public void weekIntervalCountsAcrossAYearWith53Weeks() {
		// 2020-12-28 is Monday of week 53; 2021-01-04 is only one week later
		WeeklyTaskPlanningAlgo algo = new WeeklyTaskPlanningAlgo("08:00:00", 2, 0, "Mo");
		// Counting by week number would jump from 53 to 1 at the year's end; the next due Monday
		// here is two real weeks after the last run.
		assertEquals(dates(at(2021, 1, 11, 8)), algo.calcNextTaskTime(at(2020, 12, 28, 8), at(2020, 12, 29, 12)));
	}

	@Test
	public void monthlyPlanStepsByIntervalAndClampsToTheMonthsLength() {
		// Days "15,1" on the 20th: the 15th has passed, so the 1st of the next month at 06:00 is
		// next, and the list order of the days does not matter.
		assertEquals(dates(at(2025, 2, 1, 6)), new MonthlyTaskPlanningAlgo("06:00:00", 1, 1, "15,1").calcNextTaskTime(null, at(2025, 1, 20, 12)));
		// Day 31 in a 28-day February is clamped to the 28th.
		assertEquals(dates(at(2025, 2, 28, 6)), new MonthlyTaskPlanningAlgo("06:00:00", 1, 1, "31").calcNextTaskTime(null, at(2025, 2, 1, 12)));
		// With an interval of 3 after a run on a month's 10th, the next due date is the 10th three
		// months later.
		assertEquals(dates(at(2025, 4, 10, 6)), new MonthlyTaskPlanningAlgo("06:00:00", 3, 1, "10").calcNextTaskTime(at(2025, 1, 10, 6), at(2025, 2, 1, 12)));
	}

	@Test
	public void specialMonthlyPlanFindsStartMiddleAndEndOfMonth() {
		SpecialMonthlyTaskPlanningAlgo end = new SpecialMonthlyTaskPlanningAlgo("18:00:00", 1, 1, new SpecialDay[] { SpecialDay.EndOfMonth });
		// In a leap-year February, end of month is the 29th and mid of month is the 14th.
		assertEquals(dates(at(2024, 2, 29, 18)), end.calcNextTaskTime(null, at(2024, 2, 10, 12)));
		SpecialMonthlyTaskPlanningAlgo mid = new SpecialMonthlyTaskPlanningAlgo("18:00:00", 1, 1, new SpecialDay[] { SpecialDay.MidOfMonth });
		assertEquals(dates(at(2024, 2, 14, 18)), mid.calcNextTaskTime(null, at(2024, 2, 1, 12)));
		SpecialMonthlyTaskPlanningAlgo both = new SpecialMonthlyTaskPlanningAlgo("18:00:00", 1, 1,
				new SpecialDay[] { SpecialDay.EndOfMonth, SpecialDay.StartOfMonth });
		// After a run at the end of a month and with now early in a later month, the list holds
		// that month's start, already missed, and its coming end.
		assertEquals(dates(at(2025, 3, 1, 18), at(2025, 3, 31, 18)), both.calcNextTaskTime(at(2025, 1, 31, 18), at(2025, 3, 5, 12)));
	}

	@Test
	public void fixPlanUsesItsDatesAndEndsAfterTheLast() {
		FixTaskPlanningAlgo algo = new FixTaskPlanningAlgo(1,
				new ArrayList<>(dates(at(2025, 1, 9, 8), at(2025, 1, 1, 8), at(2025, 1, 5, 8))));
		assertEquals(dates(at(2025, 1, 5, 8)), algo.calcNextTaskTime(null, at(2025, 1, 2, 12)));
		// After a last run, the missed date and the next one after now are both returned.
		assertEquals(dates(at(2025, 1, 5, 8), at(2025, 1, 9, 8)), algo.calcNextTaskTime(at(2025, 1, 2, 12), at(2025, 1, 6, 12)));
		// After a run on the last date the result is an empty list, while without any last run it
		// is null.
		assertTrue(algo.calcNextTaskTime(at(2025, 1, 9, 8), at(2025, 1, 10, 12)).isEmpty());
		assertNull(algo.calcNextTaskTime(null, at(2025, 1, 10, 12)));
	}
}
