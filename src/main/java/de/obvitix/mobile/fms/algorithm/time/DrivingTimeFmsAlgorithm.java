package de.obvitix.mobile.fms.algorithm.time;

import de.obvitix.mobile.fms.algorithm.group.IGroupableFmsAlgorithm;
import de.obvitix.mobile.fms.model.IEcoCluster;
import de.obvitix.mobile.fms.model.IFmsData;

/**
 * Time driven above the minimum driving speed. As a band of a group it counts only speeds within
 * [min, max).
 */
public class DrivingTimeFmsAlgorithm extends AbstractTimeFmsAlgorithm implements IGroupableFmsAlgorithm {

	private double minSpeed = -Double.MAX_VALUE;
	private double maxSpeed = Double.MAX_VALUE;

	@Override
	public boolean isActive(IFmsData fmsData) {
		return fmsData.getVehicleSpeed() > getPersistencer().loadDouble("ECO_DRIVING_MIN_DRIVING_SPEED")
				&& fmsData.getVehicleSpeed() >= minSpeed && fmsData.getVehicleSpeed() < maxSpeed;
	}

	@Override
	public void setResult(IEcoCluster ecoCluster) {
		ecoCluster.setDrivingTime(getResultAsDurationAndReset());
	}

	@Override
	public void setThreshold(double min, double max) {
		minSpeed = min;
		maxSpeed = max;
	}
}
