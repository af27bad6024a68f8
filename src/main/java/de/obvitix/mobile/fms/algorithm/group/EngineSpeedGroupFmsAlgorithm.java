/*
 * Groups per-band results from EngineSpeedTimeFmsAlgorithm, with boundaries from the stored engine
 * speed threshold list printed as whole numbers. Only samples with vehicle speed strictly above
 * the minimum driving speed count as valid, and the rest reach the bands as invalid data. The
 * joined band string goes to the eco cluster unchanged.
 */
package de.obvitix.mobile.fms.algorithm.group;

import de.obvitix.mobile.fms.algorithm.time.EngineSpeedTimeFmsAlgorithm;
import de.obvitix.mobile.fms.model.IEcoCluster;
import de.obvitix.mobile.fms.model.IFmsData;

public class EngineSpeedGroupFmsAlgorithm extends AbstractGroupFmsAlgorithm {
		
	@Override
	protected IGroupableFmsAlgorithm getAlgorithm() {
		return new EngineSpeedTimeFmsAlgorithm();
	}

	@Override
	protected String getThresholdsString() {
		return getPersistencer().loadString(
				"ECO_DRIVING_GROUP_ENGINE_SPEED_THRESHOLDS");
	}

	@Override
	protected String getThresholdFormat() {
		return "0";
	}

	@Override
	public void setResult(IEcoCluster ecoCluster) {
		ecoCluster.setGroupedEngineSpeed(getResult());
	}
	
	@Override
	protected boolean shouldFmsDataUsedForAggregation(IFmsData data) {
		return data.getVehicleSpeed() > getPersistencer().loadDouble(
				"ECO_DRIVING_MIN_DRIVING_SPEED");
	}
}
