/*
 * Builds four driver-time summaries (daily, weekly, double-week and monthly) from one activity
 * list. Each summary totals the driving, work and availability durations from a computed start
 * date to the end of the list. calc clears the shared summary and returns early on a null or empty
 * list. Otherwise it runs the four period calculations in a fixed order, and each one adds one
 * item through calcDurationsAndAddToResult. The daily start comes from the injected daily-rest
 * algorithm, which runs on demand. The other starts are calendar boundaries derived from the last
 * activity's end time.
 */
package de.obvitix.mobile.dtco.analysis.algorithm.summary;

import de.obvitix.mobile.base.utils.datetime.DateUtilities;
import de.obvitix.mobile.base.utils.datetime.UTCDate;
import de.obvitix.mobile.base.utils.fms.ActivityType;
import de.obvitix.mobile.dtco.analysis.algorithm.AbstractDtcoAnalysisAlgorithm;
import de.obvitix.mobile.dtco.analysis.algorithm.DTCOAnalysisContext;
import de.obvitix.mobile.dtco.analysis.algorithm.filterDefinition.DtcoViewFilterType;
import de.obvitix.mobile.dtco.analysis.algorithm.restTime.DailyRestForDrivingTimeDtcoAnalysisAlgorithm;
import de.obvitix.mobile.dtco.analysis.data.activity.IDtcoActivity;
import de.obvitix.mobile.dtco.analysis.data.activity.IDtcoActivityList;
import de.obvitix.mobile.dtco.analysis.data.result.IDtcoAnalysisResult;
import de.obvitix.mobile.dtco.analysis.data.result.IDtcoAnalysisResultEntry;
import de.obvitix.mobile.dtco.analysis.data.result.restTime.DailyRestDtcoAnalysisResultEntry;
import de.obvitix.mobile.dtco.analysis.data.result.summary.DriveAndRestTimesSummaryItem;
import de.obvitix.mobile.dtco.analysis.data.result.summary.DriveAndRestTimesSummaryResult;
import de.obvitix.mobile.dtco.analysis.data.result.summary.SummaryType;

import java.util.Date;
import java.util.List;

public class DriveAndRestTimeSummaryAlgorithm extends AbstractDtcoAnalysisAlgorithm
{
	/**
	 * Reused across runs and cleared at the start of each calc, so items from an earlier list
	 * never mix with the current ones.
	 */
	private DriveAndRestTimesSummaryResult summary = new DriveAndRestTimesSummaryResult();

	/**
	 * Its isCalculationDone flag lets its result be computed once and then read here, even when
	 * other algorithms use the same instance.
	 */
	private DailyRestForDrivingTimeDtcoAnalysisAlgorithm dailyRestForDrivingTimeDtcoAnalysisAlgorithm;

	public DriveAndRestTimeSummaryAlgorithm(DailyRestForDrivingTimeDtcoAnalysisAlgorithm dailyRestForDrivingTimeDtcoAnalysisAlgorithm)
	{
		this.dailyRestForDrivingTimeDtcoAnalysisAlgorithm = dailyRestForDrivingTimeDtcoAnalysisAlgorithm;
	}

	private void calcDailySummary(IDtcoActivityList list, DTCOAnalysisContext context)
	{
		// Triggers the rest calculation only when it has not run yet, so a result computed earlier
		// is read rather than recomputed.
		if (!dailyRestForDrivingTimeDtcoAnalysisAlgorithm.isCalculationDone())
		{
			dailyRestForDrivingTimeDtcoAnalysisAlgorithm.calc(list, context);
		}

		DailyRestDtcoAnalysisResultEntry result = (DailyRestDtcoAnalysisResultEntry) dailyRestForDrivingTimeDtcoAnalysisAlgorithm
				.getResultEntry();

		// A null rest end means no rest was found, and that case is handled just below.
		Date lastRestEntTime = result.getLastRestEndtime() != null ? new UTCDate(result.getLastRestEndtime()) : null;

		if (lastRestEntTime == null)
		{
			// Without a rest end, the daily item falls back to the first activity's start and so
			// covers the whole list.
			lastRestEntTime = getFirst(list.getList()).getStartTime();
		}

		DriveAndRestTimesSummaryItem summaryItem = new DriveAndRestTimesSummaryItem(SummaryType.Daily);
		summaryItem.setStart(lastRestEntTime);

		calcDurationsAndAddToResult(list, summaryItem);

	}

	private void calcDoubleWeekSummary(IDtcoActivityList list)
	{
		DriveAndRestTimesSummaryItem summaryItem = new DriveAndRestTimesSummaryItem(SummaryType.DoubleWeek);

		// The double-week boundary is anchored on the last activity's end time, so the item covers
		// the period holding the latest data.
		Date ensWeek = getStartOfDoubleWeek(getLast(list.getList()).getEndTime());

		summaryItem.setStart(ensWeek);

		calcDurationsAndAddToResult(list, summaryItem);
	}

	private void calcDurationsAndAddToResult(IDtcoActivityList list, DriveAndRestTimesSummaryItem summaryItem)
	{
		// All three totals below are taken from this one filtered list, which holds only
		// activities after the item's start.
		List<IDtcoActivity> filteredActs = getActivitiesAfterDateWithMidnightSplitt(list.getList(), summaryItem.getStart());
		summaryItem.setDrivingTime(getTotalDurationOfType(filteredActs, ActivityType.Driving));
		summaryItem.setWorkingTime(getTotalDurationOfType(filteredActs, ActivityType.Work));
		summaryItem.setAvailableTime(getTotalDurationOfType(filteredActs, ActivityType.Availablility));
		// Items are appended in call order, so the summary holds daily, week, double week and
		// month in that order.
		summary.addItem(summaryItem);
	}

	private void calcMonthlySummary(IDtcoActivityList list)
	{
		DriveAndRestTimesSummaryItem summaryItem = new DriveAndRestTimesSummaryItem(SummaryType.Month);

		Date ensWeek = DateUtilities.toStartOfMonth(getLast(list.getList()).getEndTime());
		summaryItem.setStart(ensWeek);

		calcDurationsAndAddToResult(list, summaryItem);
	}

	private void calcWeeklySummary(IDtcoActivityList list)
	{
		DriveAndRestTimesSummaryItem summaryItem = new DriveAndRestTimesSummaryItem(SummaryType.Week);

		Date ensWeek = DateUtilities.toStartOfWeek(getLast(list.getList()).getEndTime());
		summaryItem.setStart(ensWeek);

		calcDurationsAndAddToResult(list, summaryItem);
	}

	@Override
	public void calc(IDtcoActivityList list, DTCOAnalysisContext context)
	{
		// Clearing happens before the empty check, so a null or empty list leaves an empty summary
		// instead of the previous run's items.
		summary.clear();
		if (list == null || list.getList() == null || list.getList().size() <= 0)
		{
			return;
		}
		// The guard above ensures that getFirst and getLast in the period methods always have an
		// element to return.
		calcDailySummary(list, context);
		calcWeeklySummary(list);
		calcDoubleWeekSummary(list);
		calcMonthlySummary(list);
	}

	@Override
	public DtcoViewFilterType getAlgoType()
	{
		return DtcoViewFilterType.Summary;
	}

	@Override
	public IDtcoAnalysisResultEntry getResultEntry()
	{
		return null;
	}

	@Override
	public void setResult(IDtcoAnalysisResult result)
	{
		// Hands over the same summary instance that the next calc call clears and refills.
		result.setSummary(summary);
	}
}
