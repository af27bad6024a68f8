/*
 * Groups per-band results from AcceleratorPedalPositionTimeFmsAlgorithm, with boundaries from the
 * stored pedal-position threshold list printed as whole numbers. A sample counts as valid only
 * when vehicle speed is strictly above the minimum driving speed and cruise control is off; every
 * other sample reaches the bands as invalid data. The joined band string goes to the eco cluster
 * unchanged.
 */
package de.obvitix.mobile.fms.algorithm.group;

import de.obvitix.mobile.fms.algorithm.time.AcceleratorPedalPositionTimeFmsAlgorithm;
import de.obvitix.mobile.fms.model.IEcoCluster;
import de.obvitix.mobile.fms.model.IFmsData;

public class AcceleratorPedalPositionGroupFmsAlgorithm extends AbstractGroupFmsAlgorithm {
	
	@Override
	protected IGroupableFmsAlgorithm getAlgorithm() {
		return new AcceleratorPedalPositionTimeFmsAlgorithm();
	}

	@Override
	protected String getThresholdsString() {
		return getPersistencer().loadString(
				"ECO_DRIVING_GROUP_ACCELERATOR_PEDAL_POSITION_THRESHOLDS");
	}
	
	@Override
	protected String getThresholdFormat() {
		return "0";
	}

	@Override
	public void setResult(IEcoCluster ecoCluster) {
		ecoCluster.setGroupedAcceleratorPedalPosition(getResult());
	}
	
	@Override
	protected boolean shouldFmsDataUsedForAggregation(IFmsData data) {
		return data.getVehicleSpeed() > getPersistencer().loadDouble(
				"ECO_DRIVING_MIN_DRIVING_SPEED")
				&& !data.isCruiseControlActive();
	}
}
