/*
 * Feeds the weight of one axle, chosen by a 1-based axis number, into the averaging base class and
 * writes the formatted average into the eco cluster.
 */
package de.obvitix.mobile.fms.algorithm.average;

import de.obvitix.mobile.fms.model.IEcoCluster;
import de.obvitix.mobile.fms.model.IFmsData;

public class AxelWeightAverageFmsAlgorithm extends AbstractAverageFmsAlgorithm {

	private int axis;

	public AxelWeightAverageFmsAlgorithm(final int axis) {
		this.axis = axis;
	}

	protected int getAxis() {
		return this.axis;
	}

	@Override
	public String getResult() {
		return this.getResult("0.0");
	}

	@Override
	protected double getValue(final IFmsData fmsData) {
		double[] axleWeights = fmsData.getAxleWeights();
		// Missing or too short arrays yield 0; for axis 2, weights [5.0, 7.5] give 7.5 and [5.0]
		// gives 0.
		if (axleWeights == null || axleWeights.length < this.getAxis()) {
			return 0;
		} else {
			return axleWeights[this.getAxis() - 1];
		}
	}
	
	@Override
	public boolean isActive(IFmsData fmsData) {
		return this.getValue(fmsData) > 1;
	}

	@Override
	public void setResult(IEcoCluster ecoCluster) {
		if(this.getResultValue() > 0){
			// getResult formats the value with one decimal and resets the algorithm; a result that
			// is not positive stores null instead.
			ecoCluster.setAverageAxelWeight(this.getAxis(), new Double(this.getResult()));
		} else {
			ecoCluster.setAverageAxelWeight(this.getAxis(), null);
		}
	}
}
