package de.obvitix.mobile.dtco.analysis.data.result;

import de.obvitix.mobile.base.utils.datetime.Duration;
import de.obvitix.mobile.dtco.analysis.algorithm.DTCOAnalysisAlgorithmName;

import java.io.Serializable;

/**
 * The result of one analysis algorithm.
 */
public interface IDtcoAnalysisResultEntry extends Serializable {

	DTCOAnalysisAlgorithmName getAlgoName();

	/**
	 * How long the current activity may go on until this rule is broken; negative once it is.
	 */
	Duration getDurationUntilNextExceeding();

	/**
	 * The rest that has to be taken when the limit is reached.
	 */
	Duration getNextRestDuration();

	Duration getMaxAllowedDuration();
}
