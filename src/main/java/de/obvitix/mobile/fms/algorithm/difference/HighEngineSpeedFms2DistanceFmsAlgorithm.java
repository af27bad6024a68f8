/*
 * Sums the growth in total distance while engine speed is strictly above the high engine speed
 * limit and vehicle speed is at least the minimum driving speed. When the coasting-mode setting is
 * off, the FMS2 coasting detector must also report no coasting. The three-decimal result is stored
 * in the eco cluster's FMS2 engine-speed-limit distance.
 */
package de.obvitix.mobile.fms.algorithm.difference;

import de.obvitix.mobile.fms.model.IEcoCluster;
import de.obvitix.mobile.fms.model.IFmsData;

public class HighEngineSpeedFms2DistanceFmsAlgorithm extends AbstractDifferenceFmsAlgorithm {

	@Override
	public String getResult() {
		return getResult("0.000");
	}
	
	@Override
	public void setResult(IEcoCluster ecoCluster) {
		ecoCluster.setDistanceInEngineSpeedLimitFms2(new Double(getResult()));
	}

	@Override
	public boolean isActive(IFmsData data) {
		// Settings are looked up on every call, so a changed limit or flag takes effect from the
		// next sample onward.
		if (getPersistencer().loadBoolean("ECO_DRIVING_SPEED_AND_ENGINE_SPEED_LIMIT_IN_COASTING_MODE_ACTIVE")) {
			return data.getEngineSpeed() > getPersistencer().loadDouble(
					"ECO_DRIVING_MAX_HIGH_ENGINE_SPEED_LIMIT")
					&& data.getVehicleSpeed() >= getPersistencer().loadDouble(
							"ECO_DRIVING_MIN_DRIVING_SPEED");
		}
		return data.getEngineSpeed() > getPersistencer().loadDouble(
				"ECO_DRIVING_MAX_HIGH_ENGINE_SPEED_LIMIT")
				&& data.getVehicleSpeed() >= getPersistencer().loadDouble(
						"ECO_DRIVING_MIN_DRIVING_SPEED")
				&& getCoastingModeFMS2DetectionAlgo().isNotCoastingMode(data);
	}

	@Override
	protected double getValue(IFmsData data) {
		return data.getTotalDistance();
	}
}
