package de.obvitix.mobile.fms.algorithm.time;

import de.obvitix.mobile.fms.algorithm.group.IGroupableFmsAlgorithm;
import de.obvitix.mobile.fms.model.IEcoCluster;
import de.obvitix.mobile.fms.model.IFmsData;

/**
 * Time the retarder brakes (actual retarder torque not 0) in a torque mode within [min, max); used
 * as a band of the retarder mode group.
 */
public class RetarderModeTimeFmsAlgorithm extends AbstractTimeFmsAlgorithm implements IGroupableFmsAlgorithm {

	private double minMode = -Double.MAX_VALUE;
	private double maxMode = Double.MAX_VALUE;

	@Override
	public boolean isActive(IFmsData fmsData) {
		return fmsData.getActualRetarderPercentTorque() != 0
				&& fmsData.getRetarderTorqueMode() >= minMode && fmsData.getRetarderTorqueMode() < maxMode;
	}

	/**
	 * Does nothing; the group writes the bands.
	 */
	@Override
	public void setResult(IEcoCluster ecoCluster) {
	}

	@Override
	public void setThreshold(double min, double max) {
		minMode = min;
		maxMode = max;
	}
}
