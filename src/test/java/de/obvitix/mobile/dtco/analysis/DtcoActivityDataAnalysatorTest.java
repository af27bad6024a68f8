package de.obvitix.mobile.dtco.analysis;

import static org.junit.Assert.assertEquals;

import de.obvitix.mobile.base.utils.datetime.Duration;
import de.obvitix.mobile.dtco.analysis.algorithm.DTCOAnalysisAlgorithmName;
import de.obvitix.mobile.dtco.analysis.algorithm.DTCOAnalysisContext;
import de.obvitix.mobile.dtco.analysis.data.activity.TestDtcoActivityList;
import de.obvitix.mobile.dtco.analysis.data.result.IDtcoAnalysisResult;

import org.junit.Test;

public class DtcoActivityDataAnalysatorTest {

	@Test
	public void smallListGivesRemainingDrivingNextRestAndWorkTime() throws Exception {
		// test mode: the analysis runs at the end of the last activity, 05.03. 04:45
		final IDtcoAnalysisResult result = new DtcoActivityDataAnalysator(true, null, null, null).analyseSync(
				new TestDtcoActivityList("R,04.03.2024 00:00:00,+6h;D,+4h;R,+45m;D,+3h;W,+1h;R,+12h;D,+2h"), new DTCOAnalysisContext());

		// 2 h driven since the daily rest ended at 02:45; 10 h while extended days are left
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
}
