/*
 * Shared base for rest algorithms: it records the duration of the last activity as the current
 * rest when the comparator accepts that activity.
 */
package de.obvitix.mobile.dtco.analysis.algorithm.restTime;

import de.obvitix.mobile.dtco.analysis.algorithm.AbstractDtcoAnalysisAlgorithm;
import de.obvitix.mobile.dtco.analysis.algorithm.DTCOActivityTemplateComparator;
import de.obvitix.mobile.dtco.analysis.data.activity.IDtcoActivity;
import de.obvitix.mobile.dtco.analysis.data.result.INextRestDurationDtcoAnalysisResult;

import java.util.List;

public abstract class AbstractRestDtcoAnalysisAlgorithm extends AbstractDtcoAnalysisAlgorithm {

	public abstract INextRestDurationDtcoAnalysisResult getDtcoAnalysisResult();

	/**
	 * If the comparator rejects the last activity, the rest duration is set to null. A rest that
	 * has already ended therefore leaves no stale value behind.
	 */
	public void insertCurrentRestDuration(List<IDtcoActivity> activityList, DTCOActivityTemplateComparator dtcoActivityComparator) {
		IDtcoActivity lastDtcoActivity = getLast(activityList);
		if (dtcoActivityComparator.isMatchingActivity(lastDtcoActivity, true)) {
			getDtcoAnalysisResult().setRestDuration(lastDtcoActivity.getDuration());
		} else {
			getDtcoAnalysisResult().setRestDuration(null);
		}
	}

}
