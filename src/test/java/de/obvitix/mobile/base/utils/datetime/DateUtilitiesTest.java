/*
 * Checks DateUtilities and Duration with the JVM default zone set to Europe/Berlin in setUp and
 * restored in tearDown, since TimeZone.setDefault changes the zone for the whole process.
 */
package de.obvitix.mobile.base.utils.datetime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Date;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Date arithmetic and text forms, on a device in Berlin (summer time from 31.03.2024).
 */
public class DateUtilitiesTest {

	private TimeZone defaultTimeZone;

	@Before
	public void setUp() {
		defaultTimeZone = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
	}

	@After
	public void tearDown() {
		TimeZone.setDefault(defaultTimeZone);
	}

	@Test
	public void calendarArithmeticFollowsTheLocalCalendar() {
		// toDate reads dd.MM.yyyy HH:mm:ss in the default zone, so this is noon Berlin time on the
		// day before the switch to summer time.
		final Date saturdayNoon = DateUtilities.toDate("30.03.2024 12:00:00");

		// the day of the clock change has 23 hours
		assertEquals(new Duration(23, 0, 0), new Duration(saturdayNoon, DateUtilities.addDays(saturdayNoon, 1)));
		// the (tachograph) week starts on Monday 00:00, also for a Sunday and for Monday 00:00 itself
		final Date monday = DateUtilities.toDate("25.03.2024 00:00:00");
		// 31.03.2024 is a Sunday, so the last second of that day still maps back to Monday 25.03.
		assertEquals(monday, DateUtilities.toStartOfWeek(DateUtilities.toDate("31.03.2024 23:59:59")));
		assertEquals(monday, DateUtilities.toStartOfWeek(monday));
		assertEquals(DateUtilities.toDate("30.03.2024 23:59:59"), DateUtilities.toDateAt235959(saturdayNoon));
		assertEquals(DateUtilities.toDate("01.04.2024 00:00:00"), DateUtilities.toStartOfNextMonth(saturdayNoon));
		// ISO weeks: 03.01.2021 still belongs to week 53 of 2020
		assertEquals(53, DateUtilities.getCalendarWeek(DateUtilities.toDate("03.01.2021 12:00:00")));
		assertEquals(1, DateUtilities.getCalendarWeek(DateUtilities.toDate("04.01.2021 12:00:00")));
	}

	@Test
	public void textFormsAreReadBackAndUtcIsKeptApart() {
		// In March 2021 Berlin is still on winter time, UTC+1, so the UTC forms below show 13:20.
		final Date date = DateUtilities.toDate("23.03.2021 14:20:00");

		assertEquals("23.03.2021 14:20:00", DateUtilities.toString(date));
		assertEquals("23.03.2021 13:20:00", DateUtilities.toUTCString(date));
		assertEquals("2021-03-23T13:20:00Z", DateUtilities.toUTCZString(date));
		assertEquals(date, DateUtilities.toUTCDate("23.03.2021 13:20:00"));
		// Text in another pattern gives null, not an exception.
		assertNull(DateUtilities.toDate("23/03/2021"));
	}

	@Test
	public void durationsAreWrittenWithTheirSign() {
		// A negative value gets a leading minus, and hours run past 24 instead of wrapping.
		assertEquals("-00:30:00", new Duration(0, -30, 0).toString());
		assertEquals("26:01:05", new Duration(26, 1, 5).toString());
		// 5400000 ms are 1.5 h; 90060000 ms are 25 h and 1 min, written as 1 d 1 h 1 min.
		assertEquals("1:30 h", DateUtilities.durationToHourAndMinuteString(5400000L));
		assertEquals("1 d 1 h 1 min", DateUtilities.durationToDayHourAndMinuteString(90060000L));
		assertEquals("00:30", new Duration(DateUtilities.toDate("23.03.2021 14:20:00"), DateUtilities.toDate("23.03.2021 14:50:00")).toHHmmString());
	}
}
