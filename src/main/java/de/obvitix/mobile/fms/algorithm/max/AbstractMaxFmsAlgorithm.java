/*
 * Keeps the largest value that subclasses read from each FMS sample, and reports 0 until the first
 * sample after construction or reset.
 */
package de.obvitix.mobile.fms.algorithm.max;

import de.obvitix.mobile.fms.algorithm.AbstractFmsAlgorithm;
import de.obvitix.mobile.fms.model.IFmsData;

public abstract class AbstractMaxFmsAlgorithm extends AbstractFmsAlgorithm {

	private Double maxValue=null;

	protected abstract double getValue(IFmsData data);

	@Override
	protected double getResultValue() {
		if (maxValue==null){
			return 0;
		}else{
			return maxValue;
		}
	}

	@Override
	public void reset() {
		maxValue=null;
	}

	@Override
	public void setData(IFmsData fmsData) {
		// The first sample sets the maximum directly, so a negative first value is kept rather
		// than compared against 0.
		if (maxValue==null){
			maxValue=getValue(fmsData);
		}else{
			maxValue=Math.max(maxValue, getValue(fmsData));
		}

	}


}
