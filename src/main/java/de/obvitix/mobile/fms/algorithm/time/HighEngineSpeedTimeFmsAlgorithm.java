/*
 * Times the periods in which engine speed is strictly above the persisted limit and vehicle speed
 * is at least the minimum driving speed. The total is stored as the engine-speed-limit duration.
 */
package de.obvitix.mobile.fms.algorithm.time;

import de.obvitix.mobile.fms.model.IEcoCluster;
import de.obvitix.mobile.fms.model.IFmsData;

public class HighEngineSpeedTimeFmsAlgorithm extends AbstractTimeFmsAlgorithm {


	@Override
	public boolean isActive(IFmsData fmsData) {
		// With the flag set, coasting samples count too. Otherwise the FMS1 coasting detector must
		// also report no coasting.
		if (this.getPersistencer().loadBoolean( "ECO_DRIVING_SPEED_AND_ENGINE_SPEED_LIMIT_IN_COASTING_MODE_ACTIVE" )){
			return  fmsData.getEngineSpeed()>getPersistencer().loadDouble("ECO_DRIVING_MAX_HIGH_ENGINE_SPEED_LIMIT") && fmsData.getVehicleSpeed()>=getPersistencer().loadDouble("ECO_DRIVING_MIN_DRIVING_SPEED");
		}else{
			return  fmsData.getEngineSpeed()>getPersistencer().loadDouble("ECO_DRIVING_MAX_HIGH_ENGINE_SPEED_LIMIT") && fmsData.getVehicleSpeed()>=getPersistencer().loadDouble("ECO_DRIVING_MIN_DRIVING_SPEED")  && getCoastingModeFMS1DetectionAlgo().isNotCoastingMode(fmsData);
		}
	}

	/**
	 * This calculates the duration in high engine speed FMS1, and sets the output to the given EcoCluster.
	 */
	@Override
	public void setResult(IEcoCluster ecoCluster) {
		ecoCluster.setDurationInEngineSpeedLimit(getResultAsDurationAndReset());
	}


}
