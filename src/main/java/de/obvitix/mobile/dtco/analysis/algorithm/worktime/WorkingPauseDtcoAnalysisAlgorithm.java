/*
 * Tracks how work and pauses alternate since the last daily rest. calc ensures the injected
 * daily-rest algorithm has run and takes the activities after its last rest end, or after the
 * first activity's start when there is none. It walks them in order. A pause counts only after
 * work has started, and each pause restarts the since-pause work counter. A non-pause activity
 * resets the running pause total and, if it matches the work templates, adds to both work
 * counters. A pause is an activity that matches the pause templates and lasts at least
 * MinSingleWorkingPauseDuration.
 */
package de.obvitix.mobile.dtco.analysis.algorithm.worktime;

import de.obvitix.mobile.base.utils.datetime.Duration;
import de.obvitix.mobile.base.utils.datetime.UTCDate;
import de.obvitix.mobile.dtco.analysis.DtcoActitityConstants;
import de.obvitix.mobile.dtco.analysis.algorithm.AbstractDtcoAnalysisAlgorithm;
import de.obvitix.mobile.dtco.analysis.algorithm.DTCOActivityTemplateComparator;
import de.obvitix.mobile.dtco.analysis.algorithm.DTCOAnalysisAlgorithmSettingsWithTemplates;
import de.obvitix.mobile.dtco.analysis.algorithm.DTCOAnalysisContext;
import de.obvitix.mobile.dtco.analysis.algorithm.filterDefinition.DtcoViewFilterType;
import de.obvitix.mobile.dtco.analysis.algorithm.restTime.AbstractRestDtcoAnalysisAlgorithm;
import de.obvitix.mobile.dtco.analysis.algorithm.restTime.DailyRestDtcoAnalysisAlgorithm;
import de.obvitix.mobile.dtco.analysis.data.activity.CustomizableDtcoActivityMergeAlgo;
import de.obvitix.mobile.dtco.analysis.data.activity.IDtcoActivity;
import de.obvitix.mobile.dtco.analysis.data.activity.IDtcoActivityList;
import de.obvitix.mobile.dtco.analysis.data.result.IDtcoAnalysisResult;
import de.obvitix.mobile.dtco.analysis.data.result.IDtcoAnalysisResultEntry;
import de.obvitix.mobile.dtco.analysis.data.result.INextRestDurationDtcoAnalysisResult;
import de.obvitix.mobile.dtco.analysis.data.result.restTime.DailyRestDtcoAnalysisResultEntry;
import de.obvitix.mobile.dtco.analysis.data.result.workTime.WorkingPauseDtcoAnalysisResultEntry;

import java.util.Date;
import java.util.List;

/**
 * Beobachtet, ob die Arbeitspause richtig eingehalten wird. Pausen werden erst gezählt, sobald seit der letzten Ruhezeit gearbeitet wurde.
 */
public class WorkingPauseDtcoAnalysisAlgorithm extends AbstractRestDtcoAnalysisAlgorithm
{
	/**
	 * Replaced on each calc; getDtcoAnalysisResult and getResultEntry both return this same
	 * object.
	 */
	private WorkingPauseDtcoAnalysisResultEntry result = new WorkingPauseDtcoAnalysisResultEntry();
	private final DTCOAnalysisAlgorithmSettingsWithTemplates settings;
	private final DailyRestDtcoAnalysisAlgorithm dailyRestDtcoAnalysisAlgorithm;

	public WorkingPauseDtcoAnalysisAlgorithm(DTCOAnalysisAlgorithmSettingsWithTemplates settings,
			DailyRestDtcoAnalysisAlgorithm dailyRestDtcoAnalysisAlgorithm)
	{
		this.settings = settings;
		this.dailyRestDtcoAnalysisAlgorithm = dailyRestDtcoAnalysisAlgorithm;
	}

	/**
	 * Builds a new comparator on each call, and isPause calls this once for every activity in the
	 * loop.
	 */
	private DTCOActivityTemplateComparator getPauseComparator()
	{
		return DTCOActivityTemplateComparator.getInstanceFromTemplates(settings.getDailyWorktimePauseActivities().getAllowedActivities());
	}

	private DTCOActivityTemplateComparator getWorkComparator()
	{
		return DTCOActivityTemplateComparator
				.getInstanceFromTemplates(settings.getDailyWorktimeAlgoAllowedWorkActivities().getAllowedActivities());
	}

	private boolean isPause(IDtcoActivity activity, IDtcoActivity lastActivity)
	{
		// The comparator is told whether this activity is the list's final one, since that flag
		// can change how it matches.
		boolean isCurrentActivityLastActivity = activity.equals(lastActivity);
		if (getPauseComparator().isMatchingActivity(activity, isCurrentActivityLastActivity))
		{
			// Shorter matching activities are not pauses, so calc handles them in its else branch,
			// where they reset totalPauseDurationSincePause.
			if (!activity.getDuration().isSmallerThan(DtcoActitityConstants.MinSingleWorkingPauseDuration))
			{
				return true;
			}
		}
		return false;
	}

	private boolean isWork(IDtcoActivity activity, IDtcoActivity lastActivity)
	{
		boolean isCurrentActivityLastActivity = activity.equals(lastActivity);
		return getWorkComparator().isMatchingActivity(activity, isCurrentActivityLastActivity);
	}

	@Override
	public void calc(IDtcoActivityList list, DTCOAnalysisContext context)
	{
		result = new WorkingPauseDtcoAnalysisResultEntry();
		// The rest result is read a few lines below, so the rest algorithm has to be calculated
		// first.
		if (!dailyRestDtcoAnalysisAlgorithm.isCalculationDone())
		{
			dailyRestDtcoAnalysisAlgorithm.calc(list, context);
		}

		// The merge is applied to the clone; the loop below iterates the activities of list
		// itself, not the clone.
		IDtcoActivityList clone = list.getClone();
		clone.merge(new CustomizableDtcoActivityMergeAlgo(getPauseComparator()));

		List<IDtcoActivity> sinceLastEndTimeList = null;
		DailyRestDtcoAnalysisResultEntry dailyRestDtcoAnalysisResultEntry = (DailyRestDtcoAnalysisResultEntry) dailyRestDtcoAnalysisAlgorithm
				.getResultEntry();

		Date lastEndtime = dailyRestDtcoAnalysisResultEntry.getLastRestEndtime() != null
				? new UTCDate(dailyRestDtcoAnalysisResultEntry.getLastRestEndtime())
				: null;
		if (lastEndtime == null)
		{
			lastEndtime = getFirst(list.getList()).getStartTime();
		}
		sinceLastEndTimeList = getActivitiesAfterDate(list.getList(), lastEndtime);

		Duration pauseDurationSinceWorkingStart = new Duration();
		Duration workingDurationSincePause = new Duration();
		Duration totalWorkingDurationSinceWorkingStart = new Duration();
		Duration totalPauseDurationSincePause = new Duration();

		// Stays false until the first work activity, so any pauses before that add nothing.
		Boolean isWorkingStarted = false;
		for (int i = 0; i < sinceLastEndTimeList.size(); i++)
		{
			IDtcoActivity activity = sinceLastEndTimeList.get(i);
			// Example: work 2h, then a 45min pause, then work 1h gives 45min of pause since start,
			// 1h of work since the pause and 3h of total work.
			if (isPause(activity, list.getLast()))
			{
				if (isWorkingStarted)
				{
					pauseDurationSinceWorkingStart.addDuration(activity.getDuration());
					totalPauseDurationSincePause.addDuration(activity.getDuration());
					// Every qualifying pause restarts the work-since-pause counter, whatever its
					// length above the minimum.
					workingDurationSincePause = new Duration();
				}
			}
			else
			{
				// Any non-pause activity, including a too-short pause or one that is not work,
				// ends the run of consecutive pauses.
				totalPauseDurationSincePause = new Duration();
				if (isWork(activity, list.getLast()))
				{
					isWorkingStarted = true;
					workingDurationSincePause.addDuration(activity.getDuration());
					totalWorkingDurationSinceWorkingStart.addDuration(activity.getDuration());
				}
			}
		}

		// The merged clone is passed here, not the original list, together with the pause
		// comparator.
		insertCurrentRestDuration(clone.getList(), getPauseComparator());

		result.setPauseDurationSinceWorkingStart(pauseDurationSinceWorkingStart);
		result.setWorkingDurationSincePause(workingDurationSincePause);
		result.setWorkingDurationSinceWorkingStart(totalWorkingDurationSinceWorkingStart);
	}

	@Override
	public DtcoViewFilterType getAlgoType()
	{
		return DtcoViewFilterType.WorkingPause;
	}

	@Override
	public INextRestDurationDtcoAnalysisResult getDtcoAnalysisResult()
	{
		return result;
	}

	@Override
	public IDtcoAnalysisResultEntry getResultEntry()
	{
		return result;
	}

	@Override
	public void setResult(IDtcoAnalysisResult result)
	{
		result.setWorkingPause(this.result);
	}

}
