/*
 * Derives acceleration in m/s² from the vehicle speed and timestamps of two FMS samples. Callers
 * either pass both samples, or feed a stream in which the calculator remembers the previous sample
 * and, in the delayed variant, the last acceleration. reset clears both.
 */
package de.obvitix.mobile.fms.algorithm.calculator;

import de.obvitix.mobile.base.utils.datetime.DateUtilities;
import de.obvitix.mobile.fms.model.IFmsData;

public class AccelerationCalculator {

	private IFmsData lastFmsData;
	private Double lastAcceleration;
	
	private double getSpeedDeltaInMeterPerSecondes(IFmsData fmsData1, IFmsData fmsData2) {
		return this.speedToMeterPerSecond(fmsData2.getVehicleSpeed()) - this.speedToMeterPerSecond(fmsData1.getVehicleSpeed());
	}

	private double getTimeSpanInSeconds(IFmsData fmsData1, IFmsData fmsData2) {
		return (fmsData2.getTimestampOfFmsData().getTime() - fmsData1.getTimestampOfFmsData().getTime()) / 1000d;
	}

	private double speedToMeterPerSecond(double speedInKmPerHour) {
		// 1km/h = 0.27777778m/s
		return speedInKmPerHour * 0.278;
	}

	public Double calcAcceleration(IFmsData fmsData1, IFmsData fmsData2) {
		try {
			double speedDelta = this.getSpeedDeltaInMeterPerSecondes(fmsData1, fmsData2);
			double timeSpanInSeconds = this.getTimeSpanInSeconds(fmsData1, fmsData2);
			// For example, 36 km/h to 54 km/h over 2 s gives (15.012 - 10.008) / 2 = 2.502. A zero
			// time span yields infinity or NaN rather than an exception. Null samples throw inside
			// the try and end as a null result.
			return speedDelta / timeSpanInSeconds;
		} catch (Exception e) {
			System.err.println("Fehler bei Berechung der Beschleunigung" + e.getMessage());
		}

		return null;
	}
	
	public Double calcAccelerationBetweenLastCall(IFmsData nextFMSData){
		Double acceleration = null;
		if(this.lastFmsData != null){
			acceleration = calcAcceleration(this.lastFmsData, nextFMSData);
		}
		// The new sample becomes the reference even when nothing was computed, so the first call
		// only primes the calculator and returns null.
		this.lastFmsData = nextFMSData;
		return acceleration;
	}
	
	/**
	 * While the gap stays below delayInSeconds the stored sample is kept, so the reference only
	 * advances once the delay is reached; meanwhile the acceleration taken last is returned.
	 */
	public Double calcAccelerationBetweenLastCallWithDelay(IFmsData nextFMSData, int delayInSeconds){
		if(this.lastFmsData == null){
			this.lastFmsData = nextFMSData;
		}
		long difference = DateUtilities.getDuration(this.lastFmsData.getTimestampOfFmsData(), nextFMSData.getTimestampOfFmsData());
		if(difference >= delayInSeconds){
			// The assignment stores the fresh value so that later calls inside the delay window
			// can return it.
			return this.lastAcceleration = this.calcAccelerationBetweenLastCall(nextFMSData);
		} else{
			if(this.lastAcceleration != null){
				return this.lastAcceleration;
			} else{
				return null;
			}
		}
			
	}
	
	public void reset(){
		this.lastAcceleration = null;
		this.lastFmsData = null;
	}

}
