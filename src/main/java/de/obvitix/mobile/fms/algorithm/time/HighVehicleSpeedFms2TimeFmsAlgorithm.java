package de.obvitix.mobile.fms.algorithm.time;

import de.obvitix.mobile.fms.model.IEcoCluster;
import de.obvitix.mobile.fms.model.IFmsData;

public class HighVehicleSpeedFms2TimeFmsAlgorithm extends AbstractTimeFmsAlgorithm {


	@Override
	public boolean isActive(IFmsData fmsData) {
		// If the flag is true, coasting counts; otherwise the FMS2 coasting check excludes it.
		// Speed must be strictly above the limit.
		if (this.getPersistencer().loadBoolean( "ECO_DRIVING_SPEED_AND_ENGINE_SPEED_LIMIT_IN_COASTING_MODE_ACTIVE" )){
			return  fmsData.getVehicleSpeed()>getHighSpeedLimit(); 
		}else{
			return  fmsData.getVehicleSpeed()>getHighSpeedLimit() && getCoastingModeFMS2DetectionAlgo().isNotCoastingMode(fmsData); 
		}
	}

	/**
	 * This calculates the duration in high speed FMS2, and sets the output to the given EcoCluster.
	 */
	@Override
	public void setResult(IEcoCluster ecoCluster) {
		ecoCluster.setDurationInSpeedLimitFms2(getResultAsDurationAndReset());

	}


}
