/*
 * Computes, for the week containing the end of the last recorded activity, the total driving time
 * so far, the span from the projected start of rest to the week's end, and an increased maximum
 * driving allowance when one applies. calc rebuilds the result entry, fills it from the activity
 * list, then reads the end of the last daily rest from the injected daily rest algorithm. If that
 * algorithm has not yet run, calc runs it first on the same list and context. getResultEntry and
 * setResult hand out the entry built by the most recent calc call.
 */
package de.obvitix.mobile.dtco.analysis.algorithm.drivingTime;

import de.obvitix.mobile.base.utils.datetime.DateUtilities;
import de.obvitix.mobile.base.utils.datetime.Duration;
import de.obvitix.mobile.base.utils.datetime.UTCDate;
import de.obvitix.mobile.dtco.analysis.DtcoActitityConstants;
import de.obvitix.mobile.dtco.analysis.algorithm.AbstractDtcoAnalysisAlgorithm;
import de.obvitix.mobile.dtco.analysis.algorithm.DTCOAnalysisAlgorithmSettingsWithTemplates;
import de.obvitix.mobile.dtco.analysis.algorithm.DTCOAnalysisContext;
import de.obvitix.mobile.dtco.analysis.algorithm.IncreasedDrivingTimeToReachWeeklyRestDestinationResult;
import de.obvitix.mobile.dtco.analysis.algorithm.filterDefinition.DtcoViewFilterType;
import de.obvitix.mobile.dtco.analysis.algorithm.restTime.DailyRestDtcoAnalysisAlgorithm;
import de.obvitix.mobile.dtco.analysis.data.activity.IDtcoActivity;
import de.obvitix.mobile.dtco.analysis.data.activity.IDtcoActivityList;
import de.obvitix.mobile.dtco.analysis.data.result.IDtcoAnalysisResult;
import de.obvitix.mobile.dtco.analysis.data.result.IDtcoAnalysisResultEntry;
import de.obvitix.mobile.dtco.analysis.data.result.drivingTime.WeeklyDrivingTimeDtcoAnalysisResultEntry;
import de.obvitix.mobile.dtco.analysis.data.result.restTime.DailyRestDtcoAnalysisResultEntry;
import de.obvitix.mobile.dtco.model.driverInput.IDriveAndRestDriverInputRepository;

import java.util.Date;

public class WeeklyDrivingTimeDtcoAnalysisAlgorithm extends AbstractDtcoAnalysisAlgorithm {
	private final DTCOAnalysisAlgorithmSettingsWithTemplates settings;
	/**
	 * Initialised here so that getResultEntry returns an empty entry rather than null if it is
	 * called before calc.
	 */
	private WeeklyDrivingTimeDtcoAnalysisResultEntry weeklyDrivingTimeDtcoAnalysisResultEntry = new WeeklyDrivingTimeDtcoAnalysisResultEntry();
	private final DailyRestDtcoAnalysisAlgorithm dailyRestDtcoAnalysisAlgorithm;

	public WeeklyDrivingTimeDtcoAnalysisAlgorithm(DailyRestDtcoAnalysisAlgorithm dailyRestDtcoAnalysisAlgorithm,DTCOAnalysisAlgorithmSettingsWithTemplates settings, IDriveAndRestDriverInputRepository driverInput) {
		super(driverInput);
		this.settings = settings;
		this.dailyRestDtcoAnalysisAlgorithm = dailyRestDtcoAnalysisAlgorithm; 
	}

	@Override
	public void calc(IDtcoActivityList dtcoActivityList, DTCOAnalysisContext context) {
		// A fresh entry on each run keeps values such as the increased allowance from a previous
		// run out of this result.
		weeklyDrivingTimeDtcoAnalysisResultEntry = new WeeklyDrivingTimeDtcoAnalysisResultEntry();
		IDtcoActivity lastDtcoActivity = getLast(dtcoActivityList.getList());
		// The week is anchored to the end time of the last activity, not to the current clock, so
		// older data is analysed within its own week.
		Date weekStartDate = DateUtilities.toStartOfWeek(lastDtcoActivity.getEndTime());
		weeklyDrivingTimeDtcoAnalysisResultEntry.weekStartDate = weekStartDate;
		weeklyDrivingTimeDtcoAnalysisResultEntry.drivingDurationInWeek = getDrivingDurationAfterDate(dtcoActivityList.getList(),weekStartDate );
		
		Date weekEndDate = DateUtilities.addDays(weekStartDate, 7);
		// The projected rest start is the end of the last activity plus the entry's duration until
		// the next exceeding, which is read only after drivingDurationInWeek has been set above.
		Date restStartDate = DateUtilities.add(getLast(dtcoActivityList.getList()).getEndTime(), weeklyDrivingTimeDtcoAnalysisResultEntry.getDurationUntilNextExceeding()); 
		// For example, if restStartDate falls 5.5 days after weekStartDate, the span up to
		// weekEndDate is 1.5 days, which is 36 hours.
		weeklyDrivingTimeDtcoAnalysisResultEntry.nextRestDuration = new Duration(restStartDate, weekEndDate);
		
		// the weekly check relies on the end of the last daily rest
		if(!dailyRestDtcoAnalysisAlgorithm.isCalculationDone()) {
			System.out.print("DailyRestDtcoAnalysisAlgorithm Calculations not done -> recalc once");
			// Computing the daily rest here, on the same list and context, lets this algorithm run
			// even when the daily rest algorithm has not been run before it.
			dailyRestDtcoAnalysisAlgorithm.calc(dtcoActivityList, context);
		}
		// The cast requires the daily rest algorithm's result entry to be a
		// DailyRestDtcoAnalysisResultEntry.
		DailyRestDtcoAnalysisResultEntry dailyRestDtcoAnalysisResultEntry = (DailyRestDtcoAnalysisResultEntry) dailyRestDtcoAnalysisAlgorithm.getResultEntry();
		UTCDate lastRestEndDate = (dailyRestDtcoAnalysisResultEntry.getLastRestEndtime()  != null) ? new UTCDate(dailyRestDtcoAnalysisResultEntry.getLastRestEndtime() ) : null;
		// With no known end of the last rest, the increased allowance is not calculated and the
		// entry keeps its default values.
		if(lastRestEndDate != null) {
			IncreasedDrivingTimeToReachWeeklyRestDestinationResult calcMaxAllowedDrivingDurationWithIncreasedTimeToReachWeeklyRestDestination = calcMaxAllowedDrivingDurationWithIncreasedTimeToReachWeeklyRestDestination(DtcoActitityConstants.MaxAllowedWeeklyDrivingTime, weeklyDrivingTimeDtcoAnalysisResultEntry.weekStartDate, lastRestEndDate, dtcoActivityList, context, settings);
			// Both fields are overwritten only when a result exists and its flag is set, so
			// otherwise the defaults from the new entry remain.
			if(calcMaxAllowedDrivingDurationWithIncreasedTimeToReachWeeklyRestDestination != null && calcMaxAllowedDrivingDurationWithIncreasedTimeToReachWeeklyRestDestination.hasIncreasedDrivingTimeToReachWeeklyRestDestination) {
				weeklyDrivingTimeDtcoAnalysisResultEntry.maxAllowedDrivingDuration =  calcMaxAllowedDrivingDurationWithIncreasedTimeToReachWeeklyRestDestination.maxAllowedTotalDrivingDuration;
				weeklyDrivingTimeDtcoAnalysisResultEntry.hasIncreasedDrivingTimeToReachWeeklyRestDestination = calcMaxAllowedDrivingDurationWithIncreasedTimeToReachWeeklyRestDestination.hasIncreasedDrivingTimeToReachWeeklyRestDestination;
			} 
		}
	}

	@Override
	public DtcoViewFilterType getAlgoType() {
		return DtcoViewFilterType.WeeklyDriving;
	}

	@Override
	public IDtcoAnalysisResultEntry getResultEntry() {
		return weeklyDrivingTimeDtcoAnalysisResultEntry;
	}

	@Override
	public void setResult(IDtcoAnalysisResult dtcoAnalysisResult) {
		dtcoAnalysisResult.setWeeklyDrivingTime(weeklyDrivingTimeDtcoAnalysisResultEntry);
	}
}
