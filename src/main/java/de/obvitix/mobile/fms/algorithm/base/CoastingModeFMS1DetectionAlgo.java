package de.obvitix.mobile.fms.algorithm.base;

import de.obvitix.mobile.fms.model.IExtendedPersistencer;
import de.obvitix.mobile.fms.model.IFmsData;

/**
 * Coasting detection with FMS1 values: the vehicle rolls above the minimum driving speed with the
 * accelerator released, without braking, retarder or cruise control.
 */
public class CoastingModeFMS1DetectionAlgo {

	private IExtendedPersistencer persistencer;

	public void setPersistencer(IExtendedPersistencer persistencer) {
		this.persistencer = persistencer;
	}

	protected IExtendedPersistencer getPersistencer() {
		return persistencer;
	}

	protected boolean isRolling(IFmsData fmsData) {
		return fmsData.getVehicleSpeed() > getPersistencer().loadDouble("ECO_DRIVING_MIN_DRIVING_SPEED")
				&& !fmsData.isBrakePressed()
				&& fmsData.getActualRetarderPercentTorque() == 0;
	}

	public boolean isCoastingMode(IFmsData fmsData) {
		return isRolling(fmsData) && fmsData.getAcceleratorPosition() == 0 && !fmsData.isCruiseControlActive();
	}

	public boolean isNotCoastingMode(IFmsData fmsData) {
		return !isCoastingMode(fmsData);
	}
}
