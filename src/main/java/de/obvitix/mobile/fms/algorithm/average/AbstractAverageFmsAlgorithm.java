package de.obvitix.mobile.fms.algorithm.average;

import de.obvitix.mobile.fms.algorithm.AbstractFmsAlgorithm;
import de.obvitix.mobile.fms.model.IFmsData;

/**
 * Averages getValue over the samples for which isActive holds. Without such a sample the result is
 * 0.
 */
public abstract class AbstractAverageFmsAlgorithm extends AbstractFmsAlgorithm {

	private double sum = 0;
	private long count = 0;

	public abstract boolean isActive(IFmsData fmsData);

	protected abstract double getValue(IFmsData fmsData);

	@Override
	protected double getResultValue() {
		return count == 0 ? 0 : sum / count;
	}

	@Override
	public void reset() {
		sum = 0;
		count = 0;
	}

	@Override
	public void setData(IFmsData fmsData) {
		if (isActive(fmsData)) {
			sum += getValue(fmsData);
			count++;
		}
	}
}
