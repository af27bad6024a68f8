/*
 * Counts null stops: short halts with the engine running, after the vehicle has exceeded a
 * required speed, judged by how it was driven into the halt. While moving, isActive fills bounded
 * histories of accelerator position, brake state and, on FMS2 or later, fuel rate, and notes
 * whether the required speed was passed. Entering a standing phase records its start. Leaving it
 * records the rolling start, decides whether the halt was a null stop and clears the flags and
 * histories. isActive returns true for that single sample only, so the base class's rising-edge
 * counter counts each null stop once.
 */
package de.obvitix.mobile.fms.algorithm.count;

import de.obvitix.mobile.base.utils.datetime.DateUtilities;
import de.obvitix.mobile.fms.model.FMSVersion;
import de.obvitix.mobile.fms.model.IEcoCluster;
import de.obvitix.mobile.fms.model.IFmsData;

import java.util.Date;
import java.util.LinkedList;

public class NullStopCountFmsAlgorithm extends AbstractCountFmsAlgorithm {

	private Date currentStopTime = null;
	private Date rollingStartTime = null;
	private boolean currentlyStanding = false;
	private boolean minRequiredDrivingSpeedReached = false;
	private final LinkedList<Integer> acceleratorPositionHistory = new LinkedList<Integer>();
	private final LinkedList<Double> fuelRateHistory = new LinkedList<Double>();
	private final LinkedList<Integer> brakeHistory = new LinkedList<Integer>();
	/**
	 * Loaded lazily from the persistencer on first use; 0 means it has not been loaded yet.
	 */
	private int historyListSize = 0;

	private void checkMinRequiredDrivingSpeed(IFmsData fmsData) {
		// Fahrzeug fährt schneller als die geforderte Mindestgeschwindigkeit
		if (fmsData.getVehicleSpeed() > this.getPersistencer().loadDouble("ECO_DRIVING_STANDING_NULL_STOP_MIN_REQUIRED_DRIVING_SPEED")) {
			this.minRequiredDrivingSpeedReached = true;
		}
	}
	
	private void clearHistoryValues() {
		this.acceleratorPositionHistory.clear();
		this.brakeHistory.clear();
		this.fuelRateHistory.clear();
	}

	private void fillHistoryValues(IFmsData fmsData) {
		if (this.historyListSize == 0) {
			this.historyListSize = this.getPersistencer().loadInteger("ECO_DRIVING_STANDING_NULL_STOP_HISTORY_LIST_SIZE");
		}
		// Each list is a sliding window: with size 3, accelerator values 10, 20, 30 followed by 40
		// leave 20, 30, 40.
		if (this.acceleratorPositionHistory.size() >= this.historyListSize) {
			this.acceleratorPositionHistory.removeFirst();
		}
		this.acceleratorPositionHistory.addLast(new Integer((int) fmsData.getAcceleratorPosition()));
		if (this.brakeHistory.size() >= this.historyListSize) {
			this.brakeHistory.removeFirst();
		}
		this.brakeHistory.addLast(fmsData.isBrakePressed() ? 1 : 0);
		// Fuel rate history only grows for FMS2 or later samples that carry a fuel rate, so it can
		// stay empty.
		if (fmsData.getFMSVersion() != null && fmsData.getFMSVersion().isAtLeastVersion(FMSVersion.FMS2) && fmsData.getFuelRate() != null) {
			if (this.fuelRateHistory.size() >= this.historyListSize) {
				this.fuelRateHistory.removeFirst();
			}
			this.fuelRateHistory.addLast(new Double(fmsData.getFuelRate()));
		}
	}

	private boolean getAcceleratorPositionHistoryValue() {
		int sum = 0;
		for (Integer position : this.acceleratorPositionHistory) {
			sum += position;
		}
		// The size check prevents division by zero. For example, positions 20, 30, 45 average
		// 31.67, which rounds to 32 and must exceed the configured maximum.
		return this.acceleratorPositionHistory.size() > 0 && Math.round((float) sum / (float) this.acceleratorPositionHistory.size()) > this.getPersistencer().loadLong("ECO_DRIVING_STANDING_NULL_STOP_HISTORY_ACCELATOR_POSITION_MAX_VALUE");
		
	}

	private boolean getBrakeHistoryValue() {
		int sum = 0;
		for (Integer brake : this.brakeHistory) {
			sum += brake;
		}
		// Compares the share of braking samples in percent; for example 1, 0, 1, 1 gives 75.
		return this.brakeHistory.size() > 0 && (sum * 100d) / (double) this.brakeHistory.size() > this.getPersistencer().loadLong("ECO_DRIVING_STANDING_NULL_STOP_HISTORY_BRAKE_PERCENTAGE_THRESHOLD");
	}

	private boolean getFuelRateHistoryValue() {
		double sum = 0;
		for (Double fuelRate : this.fuelRateHistory) {
			sum += fuelRate;
		}
		return this.fuelRateHistory.size() > 0 && (sum / (double) this.fuelRateHistory.size()) > this.getPersistencer().loadDouble("ECO_DRIVING_STANDING_NULL_STOP_HISTORY_FUEL_ECONOMY_MAX_VALUE");
	}

	private boolean isCurrentlyStanding(IFmsData fmsData) {
		// Standing needs both a low vehicle speed and an engine speed above the configured value;
		// a halt with a lower engine speed goes through the moving branch.
		return fmsData.getVehicleSpeed() < this.getPersistencer().loadDouble("ECO_DRIVING_MIN_DRIVING_SPEED")
				&& fmsData.getEngineSpeed() > this.getPersistencer().loadDouble("ECO_DRIVING_MAX_ENGINE_SPEED_AT_STANDING");
	}

	private boolean isMinRequiredDrivingSpeedReached() {
		return this.minRequiredDrivingSpeedReached;
	}

	/**
	 * At least one of the three history selectors must trigger, and an empty history never
	 * triggers.
	 */
	private boolean isNullStop() {
		// Es wurde eine Haltezeit gemessen.
		// Der Bewegungszeitpunkt wurde gemessen.
		// Die Haltezeit liegt unter dem Schwellwert.
		// Das Fahrzeug war mindestens in ECO_DRIVING_STANDING_NULL_STOP_MIN_REQUIRED_DRIVING_SPEED unterwegs
		return this.currentStopTime != null && this.rollingStartTime != null
				&& this.isShortStop()
				&& this.isMinRequiredDrivingSpeedReached()
				&& 
				// Ein Selektor muss greifen
				(this.getAcceleratorPositionHistoryValue() 
						||
					this.getBrakeHistoryValue() 
						|| 
					this.getFuelRateHistoryValue());
	}

	@Override
	public void counterHappend() {
		;
	}

	
	@Override
	public boolean isActive(IFmsData fmsData) {
		if (this.currentlyStanding) {
			if (!this.isCurrentlyStanding(fmsData)) {
				// The rolling start is stamped before isNullStop so that isShortStop can measure
				// the halt from currentStopTime to this sample.
				this.rollingStartTime = fmsData.getTimestampOfFmsData();
				if (this.isNullStop()) {
					this.currentlyStanding = false;
					this.minRequiredDrivingSpeedReached = false;
					this.clearHistoryValues();
					return true;
				}
				// Both outcomes reset the flag and the histories, so the next halt must again be
				// preceded by driving above the required speed.
				this.currentlyStanding = false;
				this.minRequiredDrivingSpeedReached = false;
				this.clearHistoryValues();
				return false;
			}
		} else {
			if (this.isCurrentlyStanding(fmsData)) {
				this.currentlyStanding = true;
				this.currentStopTime = fmsData.getTimestampOfFmsData();
			} else {
				this.fillHistoryValues(fmsData);
				this.checkMinRequiredDrivingSpeed(fmsData);
			}
		}
		return false;
	}

	protected boolean isShortStop() {
		long currentStopTimeSpanInSeconds = DateUtilities.getDuration(this.currentStopTime, this.rollingStartTime);
		// For example, a span of 8 against a threshold of 10 counts as short, while 10 does not.
		return currentStopTimeSpanInSeconds < this.getPersistencer().loadLong("ECO_DRIVING_STANDING_NULL_STOP_TIME_THRESHOLD");
	}
	
	@Override
	public void setResult(IEcoCluster ecoCluster) {
		ecoCluster.setNullStopCount(new Integer(this.getResult()));
	}
}
