/*
 * Computes the driving time within the current two-week period, and the time left in that period
 * once the entry's duration until the next exceeding has passed. The period is anchored on the end
 * of the last activity, and the context argument is not used.
 */
package de.obvitix.mobile.dtco.analysis.algorithm.drivingTime;

import de.obvitix.mobile.base.utils.datetime.DateUtilities;
import de.obvitix.mobile.base.utils.datetime.Duration;
import de.obvitix.mobile.dtco.analysis.algorithm.AbstractDtcoAnalysisAlgorithm;
import de.obvitix.mobile.dtco.analysis.algorithm.DTCOAnalysisContext;
import de.obvitix.mobile.dtco.analysis.algorithm.filterDefinition.DtcoViewFilterType;
import de.obvitix.mobile.dtco.analysis.data.activity.IDtcoActivityList;
import de.obvitix.mobile.dtco.analysis.data.result.IDtcoAnalysisResult;
import de.obvitix.mobile.dtco.analysis.data.result.IDtcoAnalysisResultEntry;
import de.obvitix.mobile.dtco.analysis.data.result.drivingTime.DoubleWeekDrivingTimeDtcoAnalysisResultEntry;

import java.util.Date;

public class DoubleWeekDrivingTimeDtcoAnalysisAlgorithm extends AbstractDtcoAnalysisAlgorithm
{
	private DoubleWeekDrivingTimeDtcoAnalysisResultEntry	weeklyDrivingTimeDtcoAnalysisResultEntry	= new DoubleWeekDrivingTimeDtcoAnalysisResultEntry();

	@Override
	public void calc(IDtcoActivityList activities, DTCOAnalysisContext context_ignored)
	{
		weeklyDrivingTimeDtcoAnalysisResultEntry = new DoubleWeekDrivingTimeDtcoAnalysisResultEntry();
		// Holds the value getStartOfDoubleWeek returns for the last activity's end time. The
		// period ends 14 days later.
		final Date startOfOneWeek = getStartOfDoubleWeek(getLast(activities.getList()).getEndTime());
		weeklyDrivingTimeDtcoAnalysisResultEntry.doubleWeekStartDate = startOfOneWeek;
		// all drivings since the start of the double week
		weeklyDrivingTimeDtcoAnalysisResultEntry.drivingDurationInDoubleWeek = getDrivingDurationAfterDate(activities.getList(),
				startOfOneWeek);
		final Date endDate = DateUtilities.addDays(startOfOneWeek, 14);
		// Read after the start date and the driving duration are stored on the entry. Example: the
		// period starts on day 0 at 00:00, the last activity ends on day 10 at 12:00, and the
		// duration until exceeding is 5 h. The rest span then runs from day 10 at 17:00 to day 14
		// at 00:00.
		final Date normalWeeklyRestTimeStart = DateUtilities.add(getLast(activities.getList()).getEndTime(),
				weeklyDrivingTimeDtcoAnalysisResultEntry.getDurationUntilNextExceeding());
		weeklyDrivingTimeDtcoAnalysisResultEntry.nextRestDuration = new Duration(normalWeeklyRestTimeStart, endDate);
	}

	@Override
	public IDtcoAnalysisResultEntry getResultEntry()
	{
		return weeklyDrivingTimeDtcoAnalysisResultEntry;
	}

	@Override
	public void setResult(IDtcoAnalysisResult result)
	{
		result.setDoubleWeekDrivingTime(weeklyDrivingTimeDtcoAnalysisResultEntry);
	}
	
	@Override
	public DtcoViewFilterType getAlgoType()
	{
		return DtcoViewFilterType.DoubleWeeklyDriving;
	}
}
