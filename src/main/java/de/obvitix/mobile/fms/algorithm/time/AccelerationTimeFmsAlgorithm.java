/*
 * Times the periods in which the acceleration between samples lies in a configurable band, with
 * the lower bound inclusive and the upper exclusive. The band is unbounded until setThreshold is
 * called, and setResult writes nothing to the cluster.
 */
package de.obvitix.mobile.fms.algorithm.time;

import de.obvitix.mobile.fms.algorithm.calculator.AccelerationCalculator;
import de.obvitix.mobile.fms.algorithm.group.IGroupableFmsAlgorithm;
import de.obvitix.mobile.fms.model.IEcoCluster;
import de.obvitix.mobile.fms.model.IFmsData;

public class AccelerationTimeFmsAlgorithm extends AbstractTimeFmsAlgorithm implements IGroupableFmsAlgorithm{


	private double minAcceleration=-Double.MAX_VALUE;
	private double maxAcceleration=Double.MAX_VALUE;
	private AccelerationCalculator accelerationCalculator = new AccelerationCalculator();


	@Override
	public boolean isActive(IFmsData fmsData) {
		// The calculator gets the persisted minimum delay. A null result from it makes the sample
		// inactive, which also closes any open frame.
		Double acc = accelerationCalculator.calcAccelerationBetweenLastCallWithDelay( fmsData, this.getPersistencer().loadInteger( "ECO_DRIVING_ACCELERATION_MIN_REQUIRDED_DELAY" ) );
		if(acc == null){
			return false;
		}
		return acc >= minAcceleration && acc < maxAcceleration;
	}

	/**
	 * Does nothing.
	 */
	@Override
	public void setResult(IEcoCluster ecoCluster) {
	}

	@Override
	public void setThreshold(double min, double max) {
		minAcceleration=min;
		maxAcceleration=max;
	}




}
