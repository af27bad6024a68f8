package de.obvitix.mobile.dtco.analysis;

import static org.junit.Assert.assertEquals;

import de.obvitix.mobile.base.utils.datetime.Duration;
import de.obvitix.mobile.dtco.analysis.algorithm.DTCOAnalysisAlgorithmName;
import de.obvitix.mobile.dtco.analysis.algorithm.DTCOAnalysisContext;
import de.obvitix.mobile.dtco.analysis.algorithm.filterDefinition.DtcoViewFilter;
import de.obvitix.mobile.dtco.analysis.algorithm.filterDefinition.DtcoViewFilterDefinition;
import de.obvitix.mobile.dtco.analysis.algorithm.filterDefinition.DtcoViewFilterType;
import de.obvitix.mobile.dtco.analysis.data.activity.TestDtcoActivityList;
import de.obvitix.mobile.dtco.analysis.data.result.IDtcoAnalysisResult;

import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The analysis in test mode, as the app runs it on a driver's activities: it is made at the end of
 * the last activity (times in UTC, weeks from Monday 00:00).
 */
public class DtcoActivityDataAnalysatorTest {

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

	private static IDtcoAnalysisResult analyse(String activities) throws Exception {
		return new DtcoActivityDataAnalysator(true, null, null, null).analyseSync(new TestDtcoActivityList(activities), new DTCOAnalysisContext());
	}

	@Test
	public void smallListGivesRemainingDrivingNextRestAndWorkTime() throws Exception {
		final IDtcoAnalysisResult result = analyse("R,04.03.2024 00:00:00,+6h;D,+4h;R,+45m;D,+3h;W,+1h;R,+12h;D,+2h");

		// 2 h driven since the daily rest ended on 05.03. at 02:45; 10 h while extended days are left
		assertEquals(new Duration(10, 0, 0), result.getDailyDrivingTime().getMaxAllowedDrivingDuration());
		assertEquals(new Duration(8, 0, 0), result.getDailyDrivingTime().getRemainingDrivingDuration());
		// 4.5 h until the next 45 minute break
		assertEquals(new Duration(2, 30, 0), result.getDrivingPause().getDurationUntilNextRest());
		assertEquals(new Duration(0, 45, 0), result.getDrivingPause().getNextRestDuration());
		// a reduced daily rest of 9 h has to start by 17:45, 24 h after 02:45
		assertEquals(new Duration(9, 0, 0), result.getDailyRest().getNextRestDuration());
		assertEquals(new Duration(13, 0, 0), result.getDailyRest().getDurationUntilNextRest());
		assertEquals(new Duration(2, 0, 0), result.getDailyWorkTime().workTimeOnThisDay);
		assertEquals(new Duration(10, 0, 0), result.getWeeklyWorkTime().workTimeInThisWeek);
		assertEquals(DTCOAnalysisAlgorithmName.DrivingPause, result.getNextExceeding().getAlgoName());
	}

	@Test
	public void afterTwoExtendedDaysInTheWeekNineHoursAreLeft() throws Exception {
		final String extendedDay = "D,+4.5h;R,+45m;D,+4.5h;R,+45m;D,+1h;R,+12.5h;";
		final IDtcoAnalysisResult result = analyse("R,04.03.2024 00:00:00,+6h;" + extendedDay + extendedDay + "D,+4.5h;R,+45m;D,+4h");

		assertEquals(2, result.getDailyDrivingTime().nrOfUsedExtendedDrivingDurations);
		assertEquals(new Duration(0, 30, 0), result.getDailyDrivingTime().getRemainingDrivingDuration());
		assertEquals(new Duration(27, 30, 0), result.getWeeklyDrivingTime().getRemainingDrivingDuration());
		assertEquals(DTCOAnalysisAlgorithmName.DailyDrivingTime, result.getNextExceeding().getAlgoName());
	}

	/** Weekly rest hidden, daily rest shown: a second analysis by the same analysator counts from its own last weekly rest. */
	@Test
	public void secondAnalysisWithWeeklyRestHiddenUsesItsOwnWeeklyRest() throws Exception {
		final DtcoViewFilter weeklyRest = new DtcoViewFilter();
		weeklyRest.type = DtcoViewFilterType.WeeklyRest;
		weeklyRest.show = false;
		final DtcoViewFilterDefinition filters = new DtcoViewFilterDefinition();
		filters.DtcoViewFilterList.add(weeklyRest);
		final DtcoActivityDataAnalysator analysator = new DtcoActivityDataAnalysator(true, filters, null, null);
		final String week = "D,01.03.2024 06:00:00,+9h;R,+45h;D,+4h";
		analysator.analyseSync(new TestDtcoActivityList(week), new DTCOAnalysisContext());
		final IDtcoAnalysisResult result = analysator.analyseSync(new TestDtcoActivityList(week + ";R,+9h;D,+3h;R,+46h;D,+1h"), new DTCOAnalysisContext());
		// the weekly rest of 46 h ended on 06.03. at 02:00; no daily rest since, so all three reduced ones are left
		assertEquals(3, result.getDailyRest().getNrOfRemainingReducedRest());
	}
}
