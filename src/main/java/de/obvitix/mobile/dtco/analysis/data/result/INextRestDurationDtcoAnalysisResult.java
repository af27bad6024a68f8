package de.obvitix.mobile.dtco.analysis.data.result;

import de.obvitix.mobile.base.utils.datetime.Duration;

/**
 * A result about a rest to take, with the rest currently running.
 */
public interface INextRestDurationDtcoAnalysisResult extends IDtcoAnalysisResultEntry {

	/**
	 * The length of the rest running at the end of the activities so far, or null if the last
	 * activity is no rest.
	 */
	Duration getRestDuration();

	void setRestDuration(Duration restDuration);
}
