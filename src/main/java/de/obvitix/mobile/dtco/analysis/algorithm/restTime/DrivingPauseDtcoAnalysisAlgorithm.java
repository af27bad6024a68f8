/*
 * Computes, in one pass over the time-ordered activities, how long has been driven since the last
 * break that ends the driving count, and how much rest is still needed. Driving adds to the count;
 * a pause the settings' templates accept resets it when it is a full break or a second part after
 * a first part. Other activities neither add nor reset. The list must not be empty, as its first
 * and last activities are read. The inherited insertCurrentRestDuration runs last, once the entry
 * is filled.
 */
package de.obvitix.mobile.dtco.analysis.algorithm.restTime;

import de.obvitix.mobile.base.utils.datetime.Duration;
import de.obvitix.mobile.base.utils.fms.ActivityType;
import de.obvitix.mobile.dtco.analysis.DtcoActitityConstants;
import de.obvitix.mobile.dtco.analysis.algorithm.DTCOActivityTemplateComparator;
import de.obvitix.mobile.dtco.analysis.algorithm.DTCOAnalysisAlgorithmSettingsWithTemplates;
import de.obvitix.mobile.dtco.analysis.algorithm.DTCOAnalysisContext;
import de.obvitix.mobile.dtco.analysis.algorithm.filterDefinition.DtcoViewFilterType;
import de.obvitix.mobile.dtco.analysis.data.activity.IDtcoActivity;
import de.obvitix.mobile.dtco.analysis.data.activity.IDtcoActivityList;
import de.obvitix.mobile.dtco.analysis.data.result.IDtcoAnalysisResult;
import de.obvitix.mobile.dtco.analysis.data.result.IDtcoAnalysisResultEntry;
import de.obvitix.mobile.dtco.analysis.data.result.INextRestDurationDtcoAnalysisResult;
import de.obvitix.mobile.dtco.analysis.data.result.restTime.DrivingPauseDtcoAnalysisResultEntry;

import java.util.Date;

/**
 * Checks the break after 4.5 hours of driving (art. 7 of 561/2006): a break of 45 minutes, or of
 * 15 minutes followed later by 30 minutes, starts the driving count anew. Which activities count
 * as break comes from the settings (by default rest only).
 */
public class DrivingPauseDtcoAnalysisAlgorithm extends AbstractRestDtcoAnalysisAlgorithm {

	private final DTCOAnalysisAlgorithmSettingsWithTemplates settings;

	/**
	 * Starts as an empty entry, so getResultEntry before the first calc returns a blank result
	 * rather than null.
	 */
	private DrivingPauseDtcoAnalysisResultEntry drivingPauseResult = new DrivingPauseDtcoAnalysisResultEntry();

	public DrivingPauseDtcoAnalysisAlgorithm(DTCOAnalysisAlgorithmSettingsWithTemplates settings) {
		this.settings = settings;
	}

	@Override
	public void calc(IDtcoActivityList activities, DTCOAnalysisContext context) {
		// A fresh entry each run keeps an entry handed out by an earlier run unchanged.
		drivingPauseResult = new DrivingPauseDtcoAnalysisResultEntry();
		setCalculationDone();

		final DTCOActivityTemplateComparator pauseComparator = DTCOActivityTemplateComparator
				.getInstanceFromTemplates(settings.getDrivingPauseAlgoAllowedPauseTimes().getAllowedActivities());
		final IDtcoActivity last = activities.getLast();

		Duration drivingSincePause = new Duration();
		// Without any qualifying break, driving is counted from the first activity on.
		Date pauseEndTime = getFirst(activities.getList()).getStartTime();
		boolean firstPartDone = false;
		boolean wasSplitedPause = false;

		// Example: 2 h driving, 20 min pause (first part), 1 h driving, 35 min pause: the second
		// pause meets part 2, so the count resets to zero and wasSplitedPause is true.
		for (IDtcoActivity activity : activities.getList()) {
			if (activity.getActivityType() == ActivityType.Driving) {
				drivingSincePause.addDuration(activity.getDuration());
			} else if (pauseComparator.isMatchingActivity(activity, activity.equals(last))) {
				final Duration pause = activity.getDuration();
				// The full check comes first, so a full break after a first part still counts as
				// full, not split.
				final boolean isFullPause = !pause.isSmallerThan(DtcoActitityConstants.DrivingPauseDuration);
				// A matching pause shorter than part 1 leaves firstPartDone as it was.
				if (isFullPause || (firstPartDone && !pause.isSmallerThan(DtcoActitityConstants.DrivingPauseSplitedDurationPart2))) {
					wasSplitedPause = !isFullPause;
					firstPartDone = false;
					drivingSincePause = new Duration();
					pauseEndTime = activity.getEndTime();
				} else if (!pause.isSmallerThan(DtcoActitityConstants.DrivingPauseSplitedDurationPart1) && !activity.equals(last)) {
					// a pause still running is not yet a first part: the rest still needed is
					// counted from the full break, minus the rest running (see getRestDuration)
					firstPartDone = true;
				}
			}
		}

		drivingPauseResult.drivingDurationSincePause = drivingSincePause;
		drivingPauseResult.pauseEndTime = pauseEndTime;
		drivingPauseResult.wasSplitedPause = wasSplitedPause;
		// after the first 15 minutes, 30 more complete the break
		drivingPauseResult.nextRestDuration = firstPartDone ? DtcoActitityConstants.DrivingPauseSplitedDurationPart2
				: DtcoActitityConstants.DrivingPauseDuration;
		// Taken from the last activity's end, not the clock.
		drivingPauseResult.setCalculationTime(last.getEndTime());

		insertCurrentRestDuration(activities.getList(), pauseComparator);
	}

	@Override
	public DtcoViewFilterType getAlgoType() {
		return DtcoViewFilterType.DrivingPause;
	}

	@Override
	public INextRestDurationDtcoAnalysisResult getDtcoAnalysisResult() {
		return drivingPauseResult;
	}

	@Override
	public IDtcoAnalysisResultEntry getResultEntry() {
		return drivingPauseResult;
	}

	@Override
	public void setResult(IDtcoAnalysisResult result) {
		result.setDrivingPause(drivingPauseResult);
	}
}
