package de.obvitix.mobile.fms.algorithm.time;

import de.obvitix.mobile.fms.algorithm.group.IGroupableFmsAlgorithm;
import de.obvitix.mobile.fms.model.IEcoCluster;
import de.obvitix.mobile.fms.model.IFmsData;

/**
 * Time with the engine speed within [min, max); used as a band of the engine speed group.
 */
public class EngineSpeedTimeFmsAlgorithm extends AbstractTimeFmsAlgorithm implements IGroupableFmsAlgorithm {

	private double minEngineSpeed = -Double.MAX_VALUE;
	private double maxEngineSpeed = Double.MAX_VALUE;

	@Override
	public boolean isActive(IFmsData fmsData) {
		return fmsData.getEngineSpeed() >= minEngineSpeed && fmsData.getEngineSpeed() < maxEngineSpeed;
	}

	/**
	 * Does nothing; the group writes the bands.
	 */
	@Override
	public void setResult(IEcoCluster ecoCluster) {
	}

	@Override
	public void setThreshold(double min, double max) {
		minEngineSpeed = min;
		maxEngineSpeed = max;
	}
}
