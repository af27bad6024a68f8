/*
 * Sums the growth in total distance while cruise control is on and vehicle speed lies strictly
 * between the minimum driving speed and the recommended cruise speed. The three-decimal result is
 * parsed back to a Double for the eco cluster.
 */
package de.obvitix.mobile.fms.algorithm.difference;

import de.obvitix.mobile.fms.model.IEcoCluster;
import de.obvitix.mobile.fms.model.IFmsData;

public class DistanceWithoutRecommendedCruiseControlSpeedFmsAlgorithm extends AbstractDifferenceFmsAlgorithm {

	@Override
	public String getResult() {
		return getResult("0.000");
	}

	@Override
	public void setResult(IEcoCluster ecoCluster) {
		ecoCluster.setDistanceWithoutRecommendedCruiseControlSpeed(new Double(getResult()));
	}

	/**
	 * With a minimum of 5 and a recommended speed of 80, a speed of 80 falls to the
	 * recommended-speed counterpart, 79.9 counts here, and 5 counts in neither.
	 */
	@Override
	public boolean isActive(IFmsData data) {
		return data.getVehicleSpeed() < getPersistencer().loadDouble(
				"ECO_DRIVING_MIN_RECOMMENDED_SPEED_WITH_CRUISE_CONTROL")
				&& data.getVehicleSpeed() > getPersistencer().loadDouble(
						"ECO_DRIVING_MIN_DRIVING_SPEED")
				&& data.isCruiseControlActive();
	}

	@Override
	protected double getValue(IFmsData data) {
		return data.getTotalDistance();
	}
}
