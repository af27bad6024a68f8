/*
 * Sums the growth in total distance while vehicle speed is strictly above the base class's high
 * speed limit. When the coasting-mode setting is off, the FMS2 coasting detector must also report
 * no coasting. The three-decimal result is stored as the eco cluster's FMS2 speed-limit distance.
 */
package de.obvitix.mobile.fms.algorithm.difference;

import de.obvitix.mobile.fms.model.IEcoCluster;
import de.obvitix.mobile.fms.model.IFmsData;

public class HighVehicleSpeedFms2DistanceFmsAlgorithm extends AbstractDifferenceFmsAlgorithm {

	@Override
	public String getResult() {
		return getResult("0.000");
	}

	@Override
	public void setResult(IEcoCluster ecoCluster) {
		ecoCluster.setDistanceInSpeedLimitFms2(new Double(getResult()));
	}

	@Override
	public boolean isActive(IFmsData data) {
		if (getPersistencer().loadBoolean("ECO_DRIVING_SPEED_AND_ENGINE_SPEED_LIMIT_IN_COASTING_MODE_ACTIVE")) {
			return data.getVehicleSpeed() > getHighSpeedLimit();
		}
		return data.getVehicleSpeed() > getHighSpeedLimit()
				&& getCoastingModeFMS2DetectionAlgo().isNotCoastingMode(data);
	}

	@Override
	protected double getValue(IFmsData data) {
		return data.getTotalDistance();
	}
}
