/*
 * Sums the growth in total distance while cruise control is on and vehicle speed is at or above
 * the stored recommended cruise speed. No minimum-driving-speed check applies here. The
 * three-decimal result text is parsed back to a Double for the eco cluster.
 */
package de.obvitix.mobile.fms.algorithm.difference;

import de.obvitix.mobile.fms.model.IEcoCluster;
import de.obvitix.mobile.fms.model.IFmsData;

public class DistanceWithRecommendedCruiseControlSpeedFmsAlgorithm extends AbstractDifferenceFmsAlgorithm {
	
	@Override
	public String getResult() {
		return getResult("0.000");
	}

	@Override
	public void setResult(IEcoCluster ecoCluster) {
		ecoCluster.setDistanceWithRecommendedCruiseControlSpeed(Double.valueOf(getResult()));
	}

	@Override
	public boolean isActive(IFmsData data) {
		return data.getVehicleSpeed() >= getPersistencer().loadDouble(
				"ECO_DRIVING_MIN_RECOMMENDED_SPEED_WITH_CRUISE_CONTROL")
				&& data.isCruiseControlActive();
	}

	@Override
	protected double getValue(IFmsData data) {
		return data.getTotalDistance();
	}
}
