package de.obvitix.mobile.dtco.analysis.data.result;

import de.obvitix.mobile.base.utils.datetime.Duration;

/**
 * A result about driving time left within a period.
 */
public interface IRemainingDrivingDurationDtcoAnalysisResult extends IDtcoAnalysisResultEntry {

	Duration getRemainingDrivingDuration();

	Duration getMaxAllowedDrivingDuration();
}
