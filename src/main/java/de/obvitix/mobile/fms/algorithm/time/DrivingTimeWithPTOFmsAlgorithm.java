package de.obvitix.mobile.fms.algorithm.time;

import de.obvitix.mobile.fms.algorithm.group.IGroupableFmsAlgorithm;
import de.obvitix.mobile.fms.model.IEcoCluster;
import de.obvitix.mobile.fms.model.IFmsData;

public class DrivingTimeWithPTOFmsAlgorithm extends DrivingTimeFmsAlgorithm implements IGroupableFmsAlgorithm{


	@Override
	public boolean isActive(IFmsData fmsData) {
		// Counts only samples where the base driving condition holds and the PTO device is active.
		return super.isActive( fmsData ) && fmsData.isPTOPowerTakeoffDeviceActive();
	}

	/**
	 * This calculates the driving duration with active PTO device, and sets the output to the given EcoCluster.
	 */
	@Override
	public void setResult(IEcoCluster ecoCluster) {
		// Reading the result clears the accumulated time.
		ecoCluster.setDrivingTimeWithPTO(getResultAsDurationAndReset());
	}


}
