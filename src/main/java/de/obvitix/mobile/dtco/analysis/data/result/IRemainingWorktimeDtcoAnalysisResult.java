package de.obvitix.mobile.dtco.analysis.data.result;

import de.obvitix.mobile.base.utils.datetime.Duration;

/**
 * A result about working time left within a period.
 */
public interface IRemainingWorktimeDtcoAnalysisResult extends IDtcoAnalysisResultEntry {

	Duration getRemainingWorkTime();

	Duration getMaxAllowedWorkTime();
}
