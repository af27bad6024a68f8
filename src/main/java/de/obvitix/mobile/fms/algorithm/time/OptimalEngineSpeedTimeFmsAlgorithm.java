/*
 * Times the periods in which engine speed lies within the persisted optimal range, both ends
 * inclusive, while vehicle speed is at least the minimum driving speed. The total is stored as the
 * optimal engine speed duration.
 */
package de.obvitix.mobile.fms.algorithm.time;

import de.obvitix.mobile.fms.model.IEcoCluster;
import de.obvitix.mobile.fms.model.IFmsData;

public class OptimalEngineSpeedTimeFmsAlgorithm extends AbstractTimeFmsAlgorithm {


	@Override
	public boolean isActive(IFmsData fmsData) {
		boolean b=(fmsData.getEngineSpeed()>=getPersistencer().loadDouble("ECO_DRIVING_OPTIMAL_ENGINE_SPEED_MIN")
				&& fmsData.getEngineSpeed()<=getPersistencer().loadDouble("ECO_DRIVING_OPTIMAL_ENGINE_SPEED_MAX")
				&& fmsData.getVehicleSpeed()>=getPersistencer().loadDouble("ECO_DRIVING_MIN_DRIVING_SPEED"));

		if (getPersistencer().loadBoolean("ECO_DRIVING_SPEED_AND_ENGINE_SPEED_LIMIT_IN_COASTING_MODE_ACTIVE")){
			return b;
		}else{
			// Without the coasting flag, samples that the FMS2 coasting detector marks as coasting
			// are excluded.
			return b && getCoastingModeFMS2DetectionAlgo().isNotCoastingMode(fmsData);

		}

	}

	/**
	 * This calculates the duration in optimal engine speed, and sets the output to the given EcoCluster.
	 */
	@Override
	public void setResult(IEcoCluster ecoCluster) {
		ecoCluster.setDurationInOptimalEngineSpeed(getResultAsDurationAndReset());
	}


}
