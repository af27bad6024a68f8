/*
 * Groups per-band results from RetarderSelectionTimeFmsAlgorithm, with boundaries from the stored
 * retarder usage threshold list printed with up to two decimals. Only samples with vehicle speed
 * strictly above the minimum driving speed count as valid, and the rest reach the bands as invalid
 * data. The joined band string goes to the eco cluster unchanged.
 */
package de.obvitix.mobile.fms.algorithm.group;

import de.obvitix.mobile.fms.algorithm.time.RetarderSelectionTimeFmsAlgorithm;
import de.obvitix.mobile.fms.model.IEcoCluster;
import de.obvitix.mobile.fms.model.IFmsData;

public class RetarderSelectionGroupFmsAlgorithm extends AbstractGroupFmsAlgorithm {
	
	@Override
	protected IGroupableFmsAlgorithm getAlgorithm() {
		return new RetarderSelectionTimeFmsAlgorithm();
	}

	@Override
	protected String getThresholdsString() {
		return getPersistencer().loadString(
				"ECO_DRIVING_GROUP_RETARDER_USAGE_THRESHOLDS");
	}

	@Override
	protected String getThresholdFormat() {
		return "0.##";
	}
	
	@Override
	public void setResult(IEcoCluster ecoCluster) {
		ecoCluster.setGroupedRetarderSelection(getResult());
	}
	
	@Override
	protected boolean shouldFmsDataUsedForAggregation(IFmsData data) {
		return data.getVehicleSpeed() > getPersistencer().loadDouble(
				"ECO_DRIVING_MIN_DRIVING_SPEED");
	}
}
