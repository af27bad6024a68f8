/*
 * Computes the work time in the calendar week that holds the last activity's end, and the time
 * left between reaching the weekly limit and the end of the week. calc rebuilds its entry and sums
 * the activities after the week start that match the weekly work templates and pass
 * filterAvailableAndCodriverOut. It then stores the remaining span in nextRestDuration.
 */
package de.obvitix.mobile.dtco.analysis.algorithm.worktime;

import de.obvitix.mobile.base.utils.datetime.DateUtilities;
import de.obvitix.mobile.base.utils.datetime.Duration;
import de.obvitix.mobile.dtco.analysis.algorithm.AbstractDtcoAnalysisAlgorithm;
import de.obvitix.mobile.dtco.analysis.algorithm.DTCOActivityTemplateComparator;
import de.obvitix.mobile.dtco.analysis.algorithm.DTCOAnalysisAlgorithmSettingsWithTemplates;
import de.obvitix.mobile.dtco.analysis.algorithm.DTCOAnalysisContext;
import de.obvitix.mobile.dtco.analysis.algorithm.filterDefinition.DtcoViewFilterType;
import de.obvitix.mobile.dtco.analysis.data.activity.IDtcoActivity;
import de.obvitix.mobile.dtco.analysis.data.activity.IDtcoActivityList;
import de.obvitix.mobile.dtco.analysis.data.result.IDtcoAnalysisResult;
import de.obvitix.mobile.dtco.analysis.data.result.IDtcoAnalysisResultEntry;
import de.obvitix.mobile.dtco.analysis.data.result.workTime.WeeklyWorkTimeDtcoAnalysisResultEntry;

import java.util.Date;
import java.util.List;

/**
 * Berechnet die Arbeitszeit innerhalb dieser Woche.
 */
public class WeeklyWorkTimeDtcoAnalysisAlgorithm extends AbstractDtcoAnalysisAlgorithm
{
	private WeeklyWorkTimeDtcoAnalysisResultEntry workTimeDtcoAnalysisResultEntry = new WeeklyWorkTimeDtcoAnalysisResultEntry();
	private final DTCOAnalysisAlgorithmSettingsWithTemplates settings;

	public WeeklyWorkTimeDtcoAnalysisAlgorithm(DTCOAnalysisAlgorithmSettingsWithTemplates settings)
	{
		this.settings = settings;
	}

	@Override
	public void calc(IDtcoActivityList list, DTCOAnalysisContext context)
	{
		// A fresh entry on each run keeps values from the previous list from carrying over.
		workTimeDtcoAnalysisResultEntry = new WeeklyWorkTimeDtcoAnalysisResultEntry();

		// The last activity's end time is treated as the current point in time; nothing guards
		// against an empty list before getLast.
		Date startOfWeek = DateUtilities.toStartOfWeek(getLast(list.getList()).getEndTime());

		workTimeDtcoAnalysisResultEntry.startOfWeek = startOfWeek;

		// Only activities after the week start are counted toward this week's total.
		List<IDtcoActivity> endTimelist = getActivitiesAfterDateWithMidnightSplitt(list.getList(), startOfWeek);

		List<IDtcoActivity> consideredActivities = getActivitiesOfType(endTimelist,
				DTCOActivityTemplateComparator.getInstanceFromTemplates(settings.getWeeklyWorktimeAlgoAllowedActivities().getAllowedActivities()),
				list.getLast());
		consideredActivities = filterAvailableAndCodriverOut(consideredActivities);

		Duration currentDuration = getTotalDuration(consideredActivities);
		workTimeDtcoAnalysisResultEntry.workTimeInThisWeek = currentDuration;

		// The week end lies seven days after its start; for example, a week that starts on Monday
		// 00:00 ends on the next Monday 00:00.
		Date endOfWeek = DateUtilities.addDays(startOfWeek, 7);
		// Moves forward from the last activity's end by the entry's getDurationUntilNextExceeding.
		// This is read only after workTimeInThisWeek has been set on the entry.
		Date weekWorkUntil = DateUtilities.add(getLast(list.getList()).getEndTime(), workTimeDtcoAnalysisResultEntry.getDurationUntilNextExceeding());

		// This is the span from weekWorkUntil to the week's end. For example, a last end on
		// Thursday 18:00 plus 10h gives Friday 04:00, and that leaves 68h until Monday 00:00.
		workTimeDtcoAnalysisResultEntry.nextRestDuration = new Duration(weekWorkUntil, endOfWeek);
	}

	@Override
	public DtcoViewFilterType getAlgoType()
	{
		return DtcoViewFilterType.WeeklyWork;
	}

	@Override
	public IDtcoAnalysisResultEntry getResultEntry()
	{
		return workTimeDtcoAnalysisResultEntry;
	}

	@Override
	public void setResult(IDtcoAnalysisResult result)
	{
		result.setWeeklyWorkTime(workTimeDtcoAnalysisResultEntry);
	}

}
