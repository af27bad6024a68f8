package de.obvitix.mobile.fms.algorithm.base;

import de.obvitix.mobile.fms.model.IFmsData;

/**
 * Coasting detection with the FMS2 fuel rate: the vehicle rolls (see
 * {@link CoastingModeFMS1DetectionAlgo}) while the engine burns no fuel. Cruise control may be on,
 * since the fuel rate shows whether the engine drives. Without a fuel rate the FMS1 rule applies.
 */
public class CoastingModeFMS2DetectionAlgo extends CoastingModeFMS1DetectionAlgo {

	@Override
	public boolean isCoastingMode(IFmsData fmsData) {
		if (fmsData.getFuelRate() == null) {
			return super.isCoastingMode(fmsData);
		}
		return isRolling(fmsData) && fmsData.getFuelRate() == 0;
	}
}
