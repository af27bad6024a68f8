/*
 * Runs the whole analysis on activity strings and checks the rest result entries for driving
 * breaks, daily, weekly and ferry rests. Each string lists semicolon-separated activities as a
 * type letter and a duration, and the first also gives its start. The traces below take every
 * activity to start where the previous one ended. The default zone is UTC during each test.
 */
package de.obvitix.mobile.dtco.analysis.algorithm.restTime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.obvitix.mobile.base.utils.datetime.DateUtilities;
import de.obvitix.mobile.base.utils.datetime.Duration;
import de.obvitix.mobile.dtco.analysis.DtcoActivityDataAnalysator;
import de.obvitix.mobile.base.utils.fms.ActivityType;
import de.obvitix.mobile.dtco.analysis.algorithm.DTCOAnalysisContext;
import de.obvitix.mobile.dtco.analysis.data.activity.CardSlot;
import de.obvitix.mobile.dtco.analysis.data.activity.IDtcoActivity;
import de.obvitix.mobile.dtco.analysis.data.activity.TestDtcoActivityList;
import de.obvitix.mobile.dtco.analysis.data.result.IDtcoAnalysisResult;
import de.obvitix.mobile.dtco.analysis.data.result.restTime.DailyRestDtcoAnalysisResultEntry;
import de.obvitix.mobile.dtco.analysis.data.result.restTime.DrivingPauseDtcoAnalysisResultEntry;
import de.obvitix.mobile.dtco.analysis.data.result.restTime.FerryRestResultEntry;
import de.obvitix.mobile.dtco.analysis.data.result.restTime.WeeklyRestDtcoAnalysisResultEntry;
import de.obvitix.mobile.dtco.file.driver.parts.sub.activity.CardState;

import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The rest rules of 561/2006 as the analysis applies them (test mode: analysed at the end of the
 * last activity; times in UTC).
 */
public class RestDtcoAnalysisAlgorithmTest {

	private TimeZone defaultTimeZone;

	@Before
	public void setUp() {
		defaultTimeZone = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
	}

	@After
	public void tearDown() {
		TimeZone.setDefault(defaultTimeZone);
	}

	/**
	 * Each call gets a fresh analysator and context.
	 */
	private static IDtcoAnalysisResult analyse(TestDtcoActivityList activities) throws Exception {
		return new DtcoActivityDataAnalysator(true, null, null, null).analyseSync(activities, new DTCOAnalysisContext());
	}

	private static IDtcoAnalysisResult analyse(String activities) throws Exception {
		return analyse(new TestDtcoActivityList(activities));
	}

	@Test
	public void drivingBreakMaySplitIntoFifteenThenThirtyMinutes() throws Exception {
		// The rest ends at 10:00. Driving 2 h, a 15 min break, 2 h, a 30 min break and 1 h leave 1
		// h driven since the split break completed at 14:45.
		final DrivingPauseDtcoAnalysisResultEntry split = analyse("R,04.03.2024 00:00:00,+10h;D,+2h;R,+15m;D,+2h;R,+30m;D,+1h").getDrivingPause();
		assertTrue(split.wasSplitedPause);
		assertEquals(new Duration(1, 0, 0), split.drivingDurationSincePause);

		// 30 then 15 minutes is no break: 5 h driven, the 4.5 h are exceeded
		final DrivingPauseDtcoAnalysisResultEntry wrongOrder = analyse("R,04.03.2024 00:00:00,+10h;D,+2h;R,+30m;D,+2h;R,+15m;D,+1h").getDrivingPause();
		// The overrun shows as a negative time until the next rest.
		assertEquals(new Duration(0, -30, 0), wrongOrder.getDurationUntilNextRest());
		assertEquals(new Duration(0, 30, 0), wrongOrder.getNextRestDuration());
	}

	@Test
	public void dailyRestOfNineHoursIsReducedButSplitRestOfThreeAndNineIsNot() throws Exception {
		// Trace: a 9 h rest runs from 14:45 to 23:45 on 04.03; on 05.03 a 3 h part runs from 08:30
		// to 11:30 and a 9 h part ends at 22:30.
		final DailyRestDtcoAnalysisResultEntry dailyRest = analyse(
				"D,04.03.2024 06:00:00,+4h;R,+45m;D,+4h;R,+9h;D,+4h;R,+45m;D,+4h;R,+3h;D,+2h;R,+9h;D,+1h").getDailyRest();

		assertEquals(2, dailyRest.getDailyRests().size());
		assertEquals(DateUtilities.toUTCDate("05.03.2024 22:30:00"), dailyRest.getLastRestEndtime());
		// Only the 9 h rest uses one of the three reduced rests; the 3 plus 9 h split does not.
		assertEquals(2, dailyRest.getNrOfRemainingReducedRest());
	}

	@Test
	public void reducedWeeklyRestIsFollowedByRegularOneAndCompensated() throws Exception {
		// Driving ends at 15:00 on 01.03, and 30 h of rest, short of 45 h, make a reduced weekly
		// rest that has to be compensated.
		final WeeklyRestDtcoAnalysisResultEntry reduced = analyse("D,01.03.2024 06:00:00,+9h;R,+30h;D,+4h").getWeeklyRest();
		assertEquals(new Duration(45, 0, 0), reduced.getNextRestDuration());
		// 6 x 24 h after the rest ended on 02.03. 21:00
		assertEquals(DateUtilities.toUTCDate("08.03.2024 21:00:00"), reduced.NextRestStartDate);
		assertEquals(1, reduced.getDetectedReducedWeeklyRestsToCompensate().size());

		// 45 h is a regular weekly rest, after which 24 h are enough and nothing is owed.
		final WeeklyRestDtcoAnalysisResultEntry regular = analyse("D,01.03.2024 06:00:00,+9h;R,+45h;D,+4h").getWeeklyRest();
		assertEquals(new Duration(24, 0, 0), regular.getNextRestDuration());
		assertTrue(regular.getDetectedReducedWeeklyRestsToCompensate().isEmpty());
	}

	@Test
	public void regularDailyRestOnFerryMayBeInterruptedOnce() throws Exception {
		// Trace: driving from 08:00 to 14:00, rest to 19:00, work to 19:30, rest to 01:30 on
		// 05.03.
		final String activities = "R,04.03.2024 00:00:00,+8h;D,+6h;R,+5h;W,+30m;R,+6h;D,+1h";
		final TestDtcoActivityList onFerry = new TestDtcoActivityList(activities);
		// Index 2 is the 5 h rest; condition type 3 is what these tests set for a ferry.
		onFerry.getList().get(2).setSpecificConditionType((byte) 3);

		// 5 h and 6 h of rest around half an hour of work end the day at 05.03. 01:30
		assertEquals(DateUtilities.toUTCDate("05.03.2024 01:30:00"), analyse(onFerry).getDailyRest().getLastRestEndtime());
		assertFalse(DateUtilities.toUTCDate("05.03.2024 01:30:00").equals(analyse(activities).getDailyRest().getLastRestEndtime()));
	}

	@Test
	public void ferryRestAfterCrewDrivingButNotInCrewModeIsRecordedOnce() throws Exception {
		final TestDtcoActivityList onFerry = new TestDtcoActivityList("R,04.03.2024 00:00:00,+8h");
		// The true argument marks this as the crew driving referred to below, and the 5 h rest at
		// index 2 is then marked as a ferry rest.
		onFerry.add("D", null, "+6h", true, CardSlot.Driver, CardState.Inserted);
		onFerry.addList("R,+5h;W,+30m;R,+6h;D,+1h");
		onFerry.getList().get(2).setSpecificConditionType((byte) 3);

		// the rest before the crew driving was taken alone, so the ferry rest ends the day as for a single driver
		final DailyRestDtcoAnalysisResultEntry dailyRest = analyse(onFerry).getDailyRest();
		// Only one daily rest is found, ending at 01:30 as in the single-driver test above.
		assertEquals(1, dailyRest.getDailyRests().size());
		assertEquals(DateUtilities.toUTCDate("05.03.2024 01:30:00"), dailyRest.getLastRestEndtime());
	}

	@Test
	public void ferryRestWithThreeShortInterruptionsMergesTheFirstTwo() throws Exception {
		// Driving ends at 15:00. Then rests of 3 h, 10 min, 10 min and 5 h alternate with three 10
		// min work blocks.
		final TestDtcoActivityList onFerry = new TestDtcoActivityList("D,04.03.2024 06:00:00,+9h;R,+3h;W,+10m;R,+10m;W,+10m;R,+10m;W,+10m;R,+5h");
		// Only the rests get the ferry mark; the work blocks stay unmarked as interruptions.
		for (IDtcoActivity activity : onFerry.getList()) {
			if (activity.getActivityType() == ActivityType.BreakRest) {
				activity.setSpecificConditionType((byte) 3);
			}
		}

		// all four rests count; the first two interruptions with the rest between them make 30
		// minutes, the third 10
		final FerryRestResultEntry ferry = analyse(onFerry).getDailyRest().getFerryRestResultEntry();
		// 3 h + 10 min + 10 min + 5 h = 8 h 20 min.
		assertEquals(new Duration(8, 20, 0), ferry.getDurationOfPause());
		assertEquals(2, ferry.getInterruptionCount());
		assertEquals(new Duration(0, 40, 0), ferry.getDurationOfInterruption());
	}
}
