package de.obvitix.mobile.fms.algorithm.time;

import de.obvitix.mobile.fms.algorithm.group.IGroupableFmsAlgorithm;
import de.obvitix.mobile.fms.model.IEcoCluster;
import de.obvitix.mobile.fms.model.IFmsData;

/**
 * Time with the accelerator pedal position (percent) within [min, max); used as a band of the
 * accelerator pedal group.
 */
public class AcceleratorPedalPositionTimeFmsAlgorithm extends AbstractTimeFmsAlgorithm implements IGroupableFmsAlgorithm {

	private double minPosition = -Double.MAX_VALUE;
	private double maxPosition = Double.MAX_VALUE;

	@Override
	public boolean isActive(IFmsData fmsData) {
		return fmsData.getAcceleratorPosition() >= minPosition && fmsData.getAcceleratorPosition() < maxPosition;
	}

	/**
	 * Does nothing; the group writes the bands.
	 */
	@Override
	public void setResult(IEcoCluster ecoCluster) {
	}

	@Override
	public void setThreshold(double min, double max) {
		minPosition = min;
		maxPosition = max;
	}
}
