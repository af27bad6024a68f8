/*
 * Times the periods in which the driver has the retarder engaged with its selection inside the
 * band given to setThreshold. The total is stored as the retarder-activated-by-driver duration.
 */
package de.obvitix.mobile.fms.algorithm.time;

import de.obvitix.mobile.fms.algorithm.group.IGroupableFmsAlgorithm;
import de.obvitix.mobile.fms.model.IEcoCluster;
import de.obvitix.mobile.fms.model.IFmsData;

public class RetarderSelectionTimeFmsAlgorithm extends AbstractTimeFmsAlgorithm implements IGroupableFmsAlgorithm {

	private double minValue=-Double.MAX_VALUE;
	private double maxValue=Double.MAX_VALUE;

	public static boolean IsRetarderActiveByDriver(IFmsData fmsData, double minValue, double maxValue)
	{
		// The band includes its lower bound and excludes its upper one, and it is unbounded until
		// setThreshold is called. Torque must also be nonzero with torque mode 1, so a selection
		// of 40 in a band of 30 to 50 with zero torque is inactive.
		return fmsData.getRetarderSelection() >= minValue && fmsData.getRetarderSelection() < maxValue && (fmsData.getActualRetarderPercentTorque() != 0 && fmsData.getRetarderTorqueMode() == 1);

	}

	@Override
	public boolean isActive(IFmsData fmsData) {
		return IsRetarderActiveByDriver(fmsData, minValue, maxValue);
	}

	/**
	 * This calculates the duration of the active retarder, and sets the output to the given EcoCluster.
	 */
	@Override
	public void setResult(IEcoCluster ecoCluster) {
		ecoCluster.setDurationRetarderActivatedByDriver(getResultAsDurationAndReset());
	}

	@Override
	public void setThreshold(double min, double max) {
		minValue=min;
		maxValue=max;
	}




}
