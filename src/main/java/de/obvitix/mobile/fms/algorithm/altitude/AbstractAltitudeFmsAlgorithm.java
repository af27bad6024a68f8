/*
 * Sums altitude changes between GPS samples taken while the vehicle is driving, and leaves the
 * amount for each pair to calcDiff in subclasses. setData keeps a reference sample and accepts a
 * new one only when its accuracy is at most 20 and its climb rate is plausible. It then adds
 * calcDiff to the running total and exposes that sample's share as currentDiff. getResult rounds
 * the total to a whole number and resets.
 */
package de.obvitix.mobile.fms.algorithm.altitude;

import de.obvitix.mobile.fms.algorithm.AbstractFmsAlgorithm;
import de.obvitix.mobile.fms.model.IFmsData;
import de.obvitix.mobile.fms.model.IGPSData;

public abstract class AbstractAltitudeFmsAlgorithm extends AbstractFmsAlgorithm {

	private double diff = 0;
	private IGPSData lastData = null;
	private double currentDiff = 0;
	
	private boolean isDriving(IFmsData fmsData) {
		return fmsData.getVehicleSpeed() > this.getPersistencer().loadDouble("ECO_DRIVING_MIN_DRIVING_SPEED");
	}
	
	private boolean isGPSValidData(IFmsData fmsData){
		return fmsData.getGpsData() != null && fmsData.getGpsData().getAccuracy() <= 20f;
	}
	
	private boolean isValidAltitudeChange(final IGPSData currentData) {
		final double height = Math.abs(this.lastData.getAltitude() - currentData.getAltitude());
		// Integer division truncates to whole seconds, so gaps under 1000 ms give 0 and are
		// rejected. For example, altitude 100 to 103 over 2500 ms gives 2 s and a drift of 1.5,
		// which is below 5 and so accepted.
		final double duration = (currentData.getTime().getTime() - this.lastData.getTime().getTime()) / 1000;
		
		if (duration <= 0.5) {
			return false;
		}
		final double heightDrift = height / duration;
		return heightDrift < 5;
	}

	
	protected abstract double calcDiff(IGPSData lastData, IGPSData currentData);
	
	public double getCurrentDiff() {
		return this.currentDiff;
	}
	
	@Override
	public String getResult() {
		return this.getResult("0");
	}


	@Override
	protected double getResultValue() {
		return this.diff;
	}
	
	@Override
	public void reset() {
		this.lastData = null;
		this.diff = 0;
		this.currentDiff = 0;
	}

	@Override
	public void setData(IFmsData fmsData) {
		this.currentDiff = 0;
		if (this.isDriving(fmsData)) {
			if(this.isGPSValidData(fmsData)){
				if (this.lastData == null) {
					this.lastData = fmsData.getGpsData();
				} else {
					if(this.isValidAltitudeChange(fmsData.getGpsData())){
						this.currentDiff = this.calcDiff(this.lastData, fmsData.getGpsData());
						this.diff += this.currentDiff;
						// The reference only advances when the altitude differs, so flat or
						// rejected samples keep the older reference and the time span to it grows.
						if (this.lastData.getAltitude() != fmsData.getGpsData().getAltitude()) {
							this.lastData = fmsData.getGpsData();
						}
					}
				}
			}
		} else {
			// Slowing below the driving speed drops the reference, so the first sample after
			// driving resumes starts a new pair instead of bridging the stop.
			this.lastData = null;
		}
	}
}
