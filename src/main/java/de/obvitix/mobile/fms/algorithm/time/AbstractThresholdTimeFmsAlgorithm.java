package de.obvitix.mobile.fms.algorithm.time;

import de.obvitix.mobile.fms.model.IFmsData;

/**
 * Counts time only once the condition has held for at least getThresholdInMillis; the time before
 * that is not counted.
 */
public abstract class AbstractThresholdTimeFmsAlgorithm extends AbstractTimeFmsAlgorithm {

	/**
	 * Created on the first sample, when the persistencer is set. It survives reset, so a phase that
	 * runs over the end of a period keeps its start.
	 */
	private ThresholdTimeCalculator thresholdTimeCalculator;

	protected abstract long getThresholdInMillis();

	public abstract boolean isActiveWithoutTimeThresholdCalculation(IFmsData fmsData);

	@Override
	public boolean isActive(IFmsData fmsData) {
		if (thresholdTimeCalculator == null) {
			thresholdTimeCalculator = new ThresholdTimeCalculator(getThresholdInMillis());
		}
		final boolean active = isActiveWithoutTimeThresholdCalculation(fmsData);
		thresholdTimeCalculator.checkThresholds(fmsData, active);
		return active && thresholdTimeCalculator.wasActiveLongEnough(fmsData.getTimestampOfFmsData());
	}
}
