/*
 * Sums the growth in total distance over stretches where vehicle speed is strictly above the
 * stored minimum driving speed and cruise control is on. The result is formatted with pattern
 * "0.000", and setResult parses that text back into a Double for the eco cluster.
 */
package de.obvitix.mobile.fms.algorithm.difference;

import de.obvitix.mobile.fms.model.IEcoCluster;
import de.obvitix.mobile.fms.model.IFmsData;

public class DistanceWithCruiseControlFmsAlgorithm extends AbstractDifferenceFmsAlgorithm {
	
	@Override
	public String getResult() {
		return getResult("0.000");
	}

	@Override
	public void setResult(IEcoCluster ecoCluster) {
		ecoCluster.setDistanceWithCruiseControl(new Double(getResult()));
	}

	@Override
	public boolean isActive(IFmsData data) {
		return data.getVehicleSpeed() > getPersistencer().loadDouble(
				"ECO_DRIVING_MIN_DRIVING_SPEED")
				&& data.isCruiseControlActive();
	}

	@Override
	protected double getValue(IFmsData data) {
		return data.getTotalDistance();
	}
}
