/*
 * Holds one recorded driving period of a vehicle as a flat set of measured values (start and end
 * snapshots, distances, durations, counters, fuel figures and grouped distribution strings) and
 * exposes them through the IAggregatedEcoFmsCluster getters and setters. Stored values come
 * straight back from their fields, while each derived figure (averages, tendencies, RankingData
 * percentages, duration, standing time, totals) is forwarded to an EcoClusterCalculator that the
 * constructor builds around this very object and the given persistencer. Three BestFmsVersion
 * getters pick either an older field or its Fms2 counterpart, depending on fmsVersion. Copies come
 * from getClonedCluster or getClonedCluster_2; both shallow-copy all fields and attach a fresh
 * calculator to the copy.
 */
package de.obvitix.mobile.fms.model;

import de.obvitix.mobile.base.utils.datetime.DateUtilities;
import de.obvitix.mobile.base.utils.datetime.Duration;
import de.obvitix.mobile.fms.aggregation.IAggregatedEcoFmsCluster;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

/**
 * Serializable and Cloneable are both in use here. There is no readObject, so after
 * deserialization the transient persistencer is null until setPersistencer is called, while the
 * calculator comes back with the rest of the object graph.
 */
public class DefaultEcoCluster implements Serializable, IAggregatedEcoFmsCluster, Cloneable {
	/**
	 * Fixed stream identifier for Java serialization; changing it makes clusters serialized under
	 * the old value fail to deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = 6984738082428222078L;
	/**
	 * Starts false and is changed only by setIsDemoMode, which can only turn it on; clone copies
	 * it along with every other field.
	 */
	private boolean demoMode = false;
	/**
	 * The public fields below can be written either directly or through the setters; the getters
	 * simply return whatever was stored last, including null for any boxed field never set.
	 */
	public Integer vehicleID;
	public String vehiclePIN;
	public String ecoProtocolVersion;
	public String driverCardNumber;
	public String driverPIN;
	public FMSVersion fmsVersion;
	/**
	 * A null endTime or startTime is not an error for the AsString getters, which then fall back
	 * to DateUtilities.getActDateTimeString instead of formatting the stored value.
	 */
	public Date endTime;
	public Date startTime;
	/**
	 * Kept apart from startTime and endTime; nothing in this class compares or converts between
	 * the two pairs.
	 */
	public Date startDeviceTime;
	public Date endDeviceTime;
	/**
	 * Start and end readings are stored exactly as given; this class never subtracts one from the
	 * other itself.
	 */
	public Double startTotalFuel;
	public Double endTotalFuel;
	public Double startFuelLevel;
	public Double endFuelLevel;
	public Double startLatitude;
	public Double startLongitude;
	public Double endLatitude;
	public Double endLongitude;
	public Double startEngineHours;
	/**
	 * The field is spelled endEngingeHours, and its accessors are getEndEngingeHours and
	 * setEndEngingeHours, so a rename must touch all three together with the interface.
	 */
	public Double endEngingeHours;
	public Double startOdometer;
	public Double endOdometer;
	public Double refuelDiesel;
	public Double refuelAdBlue;
	public Double distance;
	public Double distanceWithCruiseControl;
	public Double distanceWithoutCruiseControl;
	public Double distanceInSpeedLimit;
	public Double distanceInEngineSpeedLimit;
	public Double distanceInCoastingMode;
	/**
	 * Of the Fms2 fields, only distanceInCoastingModeFms2, durationInSpeedLimitFms2 and
	 * durationInEngineSpeedLimitFms2 are read by a BestFmsVersion getter; the others are reachable
	 * only through their own plain getters.
	 */
	public Double distanceInCoastingModeFms2;
	public Double distanceInCoastingModeFms2IncludeCruiseControl;
	public Double distanceRetarderActivatedByDriver;
	public Double brakeDistance;
	public Double distanceInSpeedLimitFms2;
	public Double distanceInEngineSpeedLimitFms2;
	public Double distanceInExtremeHighVehicleSpeed;
	public Double distanceInExtremeHighEngineSpeed;
	public Double distanceWithRecommendedCruiseControlSpeed;
	public Double distanceWithoutRecommendedCruiseControlSpeed;
	public Double distanceOverRecommendedCruiseControlSpeed;
	/**
	 * Duration and Date fields are held by reference, so a clone shares the same instances with
	 * its original.
	 */
	public Duration drivingTime;
	public Duration drivingTimeWithCruiseControl;
	public Duration drivingTimeWithPTO;
	public Duration drivingTimeWithoutCruiseControl;
	public Duration engineRuntime;
	public Duration engineRuntimeAtStanding; // das was auch der Motor lief, obwohl wir standen, unabhängig ob mit ptr oder nicht
	public Duration engineRuntimeAtStandingWithPTO;
	public Duration engineRuntimeAtStandingWithHighEngineSpeed;
	/**
	 * Exposed as getEngineRuntimeWithCruiseControl and setEngineRuntimeWithCruiseControl, which do
	 * not match the field's spelling.
	 */
	public Duration engineRuntimeWithCruseControl;
	public Duration durationInSpeedLimit;
	public Duration durationInEngineSpeedLimit;
	public Duration durationInCoastingMode;
	public Duration durationInCoastingModeFms2;
	public Duration durationInCoastingModeFms2IncludeCruiseControl;
	public Duration durationRetarderActivatedByDriver;
	public Duration brakeDuration;
	public Duration durationInSpeedLimitFms2;
	public Duration durationInEngineSpeedLimitFms2;
	public Duration durationInOptimalEngineSpeed;
	public Duration durationInExtremeSpeedLimit;
	public Duration durationInExtremeEngineSpeedLimit;
	public Duration drivingTimeWithRecommendedCruiseControlSpeed;
	/**
	 * Exposed as getDrivingTimeWithoutRecommendedCruiseControlSpeed and its setter; the field name
	 * differs from the accessor names.
	 */
	public Duration divingTimeWithoutRecommendedCruiseControlSpeed;
	public Duration drivingTimeOverRecommendedCruiseControlSpeed;
	public Duration kickdownTime;
	public Integer stopCount;
	public Integer brakeCount;
	/**
	 * Exposed through getDurationWithHeavyBreaking and setDurationWithHeavyBreaking rather than
	 * accessors named after the field.
	 */
	public Duration heavyBreakingDuration;
	public Duration preventiveDrivingTotalTime;
	public Duration preventiveDrivingBreakingTime;
	public Duration improvedPreventiveDrivingTotalTime;
	public Duration improvedPreventiveDrivingBreakingTime;
	/**
	 * The only primitive counter, so it starts at 0 rather than null. getHeavyBrakeCount boxes it,
	 * and setHeavyBrakeCount unboxes its Integer argument.
	 */
	public int heavyBrakeCount;
	public Integer clutchCount;
	public Integer clutchWithLoadCount;
	/**
	 * The average and its counter are stored side by side and set separately; nothing here keeps
	 * them consistent with each other.
	 */
	public Integer averageEngineSpeed;
	public Long averageEngineSpeedCounter;
	public Integer nullStopCount;
	/**
	 * These five fields are also reachable by index through getAverageAxelWeight and
	 * setAverageAxelWeight, which accept axle numbers 1 to 5.
	 */
	public Double averageWeightAxle1;
	public Double averageWeightAxle2;
	public Double averageWeightAxle3;
	public Double averageWeightAxle4;
	public Double averageWeightAxle5;
	public Double fuelConsumptionWithoutCruiseControl;
	public Double fuelConsumptionAtStandingWithoutPto;
	public Double fuelConsumptionWithCruiseControl;
	public Double fuelConsumptionAtStandingWithHighEngineSpeed;
	public Double fuelConsumptionAtStanding;
	public Double fuelConsumptionWithPto;
	public Integer maxEngineSpeed;
	public Integer customerID;
	public Duration engineRuntimeWithAuxiliaryDriveSystem;
	public Double upAltitudeDifference;
	public Double downAltitudeDifference;
	/**
	 * Grouped values are opaque strings that are stored and returned unchanged.
	 * groupedRetarderUsage is exposed as getGroupedRetarderSelection and
	 * setGroupedRetarderSelection.
	 */
	public String groupedVehicleSpeed;
	public String groupedEngineSpeed;
	public String groupedAcceleration;
	public String groupedAcceleratorPedalPosition;
	public String groupedRetarderUsage;
	public String groupedRetarderMode;
	/**
	 * Not transient, so serializing a cluster also serializes this calculator. clone gives the
	 * copy a calculator of its own.
	 */
	private IEcoClusterCalculator ecoClusterCalculator;
	/**
	 * Kept for the calculator of a clone.
	 */
	private transient IExtendedPersistencer persistencer;

	/**
	 * The persistencer is handed to the calculator and kept for the calculator of a clone.
	 */
	public DefaultEcoCluster(final IExtendedPersistencer persistencer) {
		// The calculator is given this object while it is still being constructed, so at that
		// point every data field still holds its default. It receives the persistencer argument
		// directly, because this.persistencer is assigned only on the next lines.
		final IEcoClusterCalculator temp = new EcoClusterCalculator(this, persistencer);
		ecoClusterCalculator = temp;
		this.persistencer = persistencer;
	}

	/**
	 * Static, so it gives the serialization identifier without needing an instance.
	 */
	public static long getSerialVersionUID() {
		return serialVersionUID;
	}

	/**
	 * Shallow copy. Dates and Durations are shared with the original, not duplicated; the copy
	 * gets its own calculator. Protected, so outside code copies through getClonedCluster or
	 * getClonedCluster_2.
	 */
	@Override
	protected Object clone() throws CloneNotSupportedException { // use nearly as
																	// copy-constructor
		final DefaultEcoCluster copy = (DefaultEcoCluster) super.clone();
		// super.clone copied the original's calculator reference, and that reference is replaced
		// here so the copy's derived values go through a calculator built on the copy. It reads
		// this.persistencer, which is null on a deserialized cluster until setPersistencer has
		// run, so a clone made before then gets a calculator built with null.
		copy.ecoClusterCalculator = new EcoClusterCalculator(copy, persistencer);
		return copy;
	}

	@Override
	public Double getAverageAxelWeight(int axelNumber) {
		// Axles are numbered from 1. For example, 3 returns averageWeightAxle3, while 0, 6 or a
		// negative number return null, the same value an axle that was never set returns.
		switch (axelNumber) {
		case 1:
			return averageWeightAxle1;
		case 2:
			return averageWeightAxle2;
		case 3:
			return averageWeightAxle3;
		case 4:
			return averageWeightAxle4;
		case 5:
			return averageWeightAxle5;
		default:
			return null; // axle not found
		}
	}

	@Override
	public Integer getAverageEngineSpeed() {
		return averageEngineSpeed;
	}

	@Override
	public Long getAverageEngineSpeedCounter() {
		return averageEngineSpeedCounter;
	}

	@Override
	public Double getAverageFuelConsumption() {
		// Here and in every other calculator-backed getter, nothing is cached in this class, so
		// each call asks the calculator again, and changes to fields made in between are passed on
		// only through the calculator.
		return ecoClusterCalculator.getAverageFuelConsumption();
	}

	@Override
	public Double getAverageFuelConsumptionTendence(Double previousValue) {
		return ecoClusterCalculator.getAverageFuelConsumptionTendence(previousValue);
	}

	@Override
	public Double getAverageFuelConsumptionWithoutPTO() {
		return ecoClusterCalculator.getAverageFuelConsumptionWithoutPTO();
	}

	@Override
	public Double getAverageSpeed() {
		return ecoClusterCalculator.getAverageSpeed();
	}

	@Override
	public Double getAverageSpeedTendence(Double previousValue) {
		return ecoClusterCalculator.getAverageSpeedTendence(previousValue);
	}

	@Override
	public Double getAverageSpeedWithCC() {
		return ecoClusterCalculator.getAverageSpeedWithCC();
	}

	@Override
	public RankingData getAvoidableStopsPercentage() {
		return ecoClusterCalculator.getAvoidableStopsPercentage();
	}

	@Override
	public Integer getBrakeCount() {
		return brakeCount;
	}

	@Override
	public Double getBrakeDistance() {
		return brakeDistance;
	}

	@Override
	public Duration getBrakeDuration() {
		return brakeDuration;
	}

	@Override
	public RankingData getBreakingDistancePercentage() {
		return ecoClusterCalculator.getBreakingDistancePercentage();
	}

	@Override
	public IEcoCluster getClonedCluster() {
		// Returns the same object as getClonedCluster_2, typed as IEcoCluster, so it is also null
		// if cloning fails.
		return getClonedCluster_2();
	}

	@Override
	public Integer getClutchCount() {
		return clutchCount;
	}

	@Override
	public Integer getClutchWithLoadCount() {
		return clutchWithLoadCount;
	}

	@Override
	public RankingData getCoastingModePercentage() {
		return ecoClusterCalculator.getCoastingModePercentage();
	}

	@Override
	public RankingData getCruiseControlUsagePercentage() {
		return ecoClusterCalculator.getCruiseControlUsagePercentage();
	}

	@Override
	public Integer getCustomerID() {
		return customerID;
	}

	@Override
	public Double getDistance() {
		return distance;
	}

	@Override
	public Double getDistanceInCoastingMode() {
		return distanceInCoastingMode;
	}

	/**
	 * A null fmsVersion selects the older field. From FMS2 onward the Fms2 value is returned even
	 * when it is null; there is no fallback to the older field.
	 */
	@Override
	public Double getDistanceInCoastingModeBestFmsVersion() {
		// The null check must come first: the && short-circuits, so a cluster with no fmsVersion
		// never calls isAtLeastVersion and takes the older field.
		if (fmsVersion != null && fmsVersion.isAtLeastVersion(FMSVersion.FMS2)) {
			return getDistanceInCoastingModeFms2();
		}
		// Reached for a null fmsVersion or for one below FMS2. For example, with fmsVersion null,
		// distanceInCoastingMode 12.5 and distanceInCoastingModeFms2 9.0, the result is 12.5.
		return getDistanceInCoastingMode();

	}

	@Override
	public Double getDistanceInCoastingModeFms2() {
		return distanceInCoastingModeFms2;
	}

	@Override
	public Double getDistanceInCoastingModeFms2IncludeCruiseControl() {
		return distanceInCoastingModeFms2IncludeCruiseControl;
	}

	@Override
	public Double getDistanceInEngineSpeedLimit() {
		return distanceInEngineSpeedLimit;
	}

	@Override
	public Double getDistanceInEngineSpeedLimitFms2() {
		return distanceInEngineSpeedLimitFms2;
	}

	@Override
	public Double getDistanceInExtremeHighEngineSpeed() {
		return distanceInExtremeHighEngineSpeed;
	}

	@Override
	public Double getDistanceInExtremeHighVehicleSpeed() {
		return distanceInExtremeHighVehicleSpeed;
	}

	@Override
	public Double getDistanceInSpeedLimit() {
		return distanceInSpeedLimit;
	}

	@Override
	public Double getDistanceInSpeedLimitFms2() {
		return distanceInSpeedLimitFms2;
	}

	@Override
	public Double getDistanceOverRecommendedCruiseControlSpeed() {
		return distanceOverRecommendedCruiseControlSpeed;
	}

	@Override
	public Double getDistanceRetarderActivatedByDriver() {
		return distanceRetarderActivatedByDriver;
	}

	@Override
	public Double getDistanceWithCruiseControl() {
		return distanceWithCruiseControl;
	}

	@Override
	public Double getDistanceWithRecommendedCruiseControlSpeed() {
		return distanceWithRecommendedCruiseControlSpeed;
	}

	@Override
	public Double getDistanceWithoutCruiseControl() {
		return distanceWithoutCruiseControl;
	}

	@Override
	public Double getDistanceWithoutRecommendedCruiseControlSpeed() {
		return distanceWithoutRecommendedCruiseControlSpeed;
	}

	@Override
	public Double getDownAltitudeDifference() {
		return downAltitudeDifference;
	}

	@Override
	public String getDriverCardNumber() {
		return driverCardNumber;
	}

	@Override
	public String getDriverPIN() {
		return driverPIN;
	}

	@Override
	public RankingData getDrivingInEngineSpeedLimitPercentage() {
		return ecoClusterCalculator.getDrivingInEngineSpeedLimitPercentage();
	}

	@Override
	public RankingData getDrivingInSpeedLimitPercentage() {
		return ecoClusterCalculator.getDrivingInSpeedLimitPercentage();
	}

	@Override
	public Duration getDrivingTime() {
		return drivingTime;
	}

	@Override
	public Duration getDrivingTimeOverRecommendedCruiseControlSpeed() {
		return drivingTimeOverRecommendedCruiseControlSpeed;
	}

	@Override
	public Duration getDrivingTimeWithCruiseControl() {
		return drivingTimeWithCruiseControl;
	}

	@Override
	public Duration getDrivingTimeWithPTO() {
		return drivingTimeWithPTO;
	}

	@Override
	public Duration getDrivingTimeWithRecommendedCruiseControlSpeed() {
		return drivingTimeWithRecommendedCruiseControlSpeed;
	}

	@Override
	public Duration getDrivingTimeWithoutCruiseControl() {
		return drivingTimeWithoutCruiseControl;
	}

	@Override
	public Duration getDrivingTimeWithoutRecommendedCruiseControlSpeed() {
		return divingTimeWithoutRecommendedCruiseControlSpeed;
	}

	@Override
	public Duration getDuration() {
		// Computed by the calculator, unlike getDrivingTime and getEngineRuntime, which return
		// stored fields.
		return ecoClusterCalculator.getDuration();
	}

	@Override
	public Duration getDurationInCoastingMode() {
		return durationInCoastingMode;
	}

	@Override
	public Duration getDurationInCoastingModeFms2() {
		return durationInCoastingModeFms2;
	}

	@Override
	public Duration getDurationInCoastingModeFms2IncludeCruiseControl() {
		return durationInCoastingModeFms2IncludeCruiseControl;
	}

	@Override
	public Duration getDurationInEngineSpeedLimit() {
		return durationInEngineSpeedLimit;
	}

	/**
	 * Same version rule as getDistanceInCoastingModeBestFmsVersion. It never falls back once FMS2
	 * is reached.
	 */
	@Override
	public Duration getDurationInEngineSpeedLimitBestFmsVersion() {
		// Same short-circuit as in getDistanceInCoastingModeBestFmsVersion: no fmsVersion means
		// the older durationInEngineSpeedLimit.
		if (fmsVersion != null && fmsVersion.isAtLeastVersion(FMSVersion.FMS2)) {
			return getDurationInEngineSpeedLimitFms2();
		}
		return getDurationInEngineSpeedLimit();
	}

	@Override
	public Duration getDurationInEngineSpeedLimitFms2() {
		return durationInEngineSpeedLimitFms2;
	}

	@Override
	public Duration getDurationInExtremeEngineSpeedLimit() {
		return durationInExtremeEngineSpeedLimit;
	}

	@Override
	public Duration getDurationInExtremeSpeedLimit() {
		return durationInExtremeSpeedLimit;
	}

	@Override
	public Duration getDurationInOptimalEngineSpeed() {
		return durationInOptimalEngineSpeed;
	}

	@Override
	public Duration getDurationInSpeedLimit() {
		return durationInSpeedLimit;
	}

	/**
	 * Same version rule as getDistanceInCoastingModeBestFmsVersion. It never falls back once FMS2
	 * is reached.
	 */
	@Override
	public Duration getDurationInSpeedLimitBestFmsVersion() {
		// A null fmsVersion never reaches isAtLeastVersion and selects durationInSpeedLimit.
		if (fmsVersion != null && fmsVersion.isAtLeastVersion(FMSVersion.FMS2)) {
			return getDurationInSpeedLimitFms2();
		}
		return getDurationInSpeedLimit();
	}

	@Override
	public Duration getDurationInSpeedLimitFms2() {
		return durationInSpeedLimitFms2;
	}

	@Override
	public Duration getDurationRetarderActivatedByDriver() {
		return durationRetarderActivatedByDriver;
	}

	@Override
	public Duration getDurationWithHeavyBreaking() {
		return heavyBreakingDuration;
	}

	@Override
	public RankingData getEcoDrivingRanking() {
		return ecoClusterCalculator.getEcoDrivingRanking();
	}

	@Override
	public String getEcoProtocolVersion() {
		return ecoProtocolVersion;
	}

	@Override
	public Date getEndDeviceTime() {
		return endDeviceTime;
	}

	@Override
	public Double getEndEngingeHours() {
		return endEngingeHours;
	}

	@Override
	public Double getEndFuelLevel() {
		return endFuelLevel;
	}

	@Override
	public Double getEndLatitude() {
		return endLatitude;
	}

	@Override
	public Double getEndLongitude() {
		return endLongitude;
	}

	@Override
	public Double getEndOdometer() {
		return endOdometer;
	}

	@Override
	public Date getEndTime() {
		return endTime;
	}

	@Override
	public String getEndTimeAsString() {
		// With endTime set, the stored time is formatted; otherwise the fallback is used, so
		// callers cannot tell from the string alone whether an end time was recorded, and repeated
		// calls on an unset cluster need not match.
		if (endTime != null) {
			return DateUtilities.toString(endTime);
		}
		return DateUtilities.getActDateTimeString();
	}

	@Override
	public Double getEndTotalFuel() {
		return endTotalFuel;
	}

	@Override
	public Duration getEngineRuntime() {
		return engineRuntime;
	}

	@Override
	public Duration getEngineRuntimeAtStanding() {
		return engineRuntimeAtStanding;
	}

	@Override
	public RankingData getEngineRuntimeAtStandingPercentage() {
		return ecoClusterCalculator.getEngineRuntimeAtStandingPercentage();
	}

	@Override
	public Duration getEngineRuntimeAtStandingWithHighEngineSpeed() {
		return engineRuntimeAtStandingWithHighEngineSpeed;
	}

	@Override
	public Duration getEngineRuntimeAtStandingWithPTO() {
		return engineRuntimeAtStandingWithPTO;
	}

	@Override
	public Duration getEngineRuntimeWithAuxiliaryDriveSystem() {
		return engineRuntimeWithAuxiliaryDriveSystem;
	}

	@Override
	public Duration getEngineRuntimeWithCruiseControl() {
		// Reads engineRuntimeWithCruseControl; only the accessor name uses the Cruise spelling.
		return engineRuntimeWithCruseControl;
	}

	@Override
	public FMSVersion getFmsVersion() {
		return fmsVersion;
	}

	@Override
	public Double getFuelConsumptionAtStanding() {
		return fuelConsumptionAtStanding;
	}

	@Override
	public Double getFuelConsumptionAtStandingWithHighEngineSpeed() {
		return fuelConsumptionAtStandingWithHighEngineSpeed;
	}

	@Override
	public Double getFuelConsumptionAtStandingWithoutPto() {
		return fuelConsumptionAtStandingWithoutPto;
	}

	@Override
	public Double getFuelConsumptionWithCruiseControl() {
		return fuelConsumptionWithCruiseControl;
	}

	@Override
	public Double getFuelConsumptionWithPto() {
		return fuelConsumptionWithPto;
	}

	@Override
	public Double getFuelConsumptionWithoutCruiseControl() {
		return fuelConsumptionWithoutCruiseControl;
	}

	@Override
	public String getGroupedAcceleration() {
		return groupedAcceleration;
	}

	@Override
	public String getGroupedAcceleratorPedalPosition() {
		return groupedAcceleratorPedalPosition;
	}

	@Override
	public String getGroupedEngineSpeed() {
		return groupedEngineSpeed;
	}

	@Override
	public String getGroupedRetarderMode() {
		return groupedRetarderMode;
	}

	@Override
	public String getGroupedRetarderSelection() {
		// Returns groupedRetarderUsage; no field named after Selection exists.
		return groupedRetarderUsage;
	}

	@Override
	public String getGroupedVehicleSpeed() {
		return groupedVehicleSpeed;
	}

	@Override
	public Integer getHeavyBrakeCount() {
		// Autoboxes the int, so the result is never null; an unset count reads as 0.
		return heavyBrakeCount;
	}

	@Override
	public RankingData getHeavyBrakingPercentage() {
		return ecoClusterCalculator.getHeavyBrakingPercentage();
	}

	@Override
	public Duration getImprovedPreventiveDrivingBreakingTime() {
		return improvedPreventiveDrivingBreakingTime;
	}

	@Override
	public RankingData getImprovedPreventiveDrivingPercentage() {
		return ecoClusterCalculator.getImprovedPreventiveDrivingPercentage();
	}

	@Override
	public Duration getImprovedPreventiveDrivingTotalTime() {
		return improvedPreventiveDrivingTotalTime;
	}

	@Override
	public Duration getKickdownTime() {
		return kickdownTime;
	}

	@Override
	public Integer getMaxEngineSpeed() {
		return maxEngineSpeed;
	}

	@Override
	public Integer getNullStopCount() {
		return nullStopCount;
	}

	@Override
	public Duration getPreventiveDrivingBreakingTime() {
		return preventiveDrivingBreakingTime;
	}

	@Override
	public RankingData getPreventiveDrivingPercentage() {
		return ecoClusterCalculator.getPreventiveDrivingPercentage();
	}

	@Override
	public Duration getPreventiveDrivingTotalTime() {
		return preventiveDrivingTotalTime;
	}

	@Override
	public Double getRefuelAdBlue() {
		return refuelAdBlue;
	}

	@Override
	public Double getRefuelDiesel() {
		return refuelDiesel;
	}

	@Override
	public Duration getStandingTime() {
		// Derived by the calculator rather than read from engineRuntimeAtStanding.
		return ecoClusterCalculator.getStandingTime();
	}

	@Override
	public Date getStartDeviceTime() {
		return startDeviceTime;
	}

	@Override
	public Double getStartEngineHours() {
		return startEngineHours;
	}

	@Override
	public Double getStartFuelLevel() {
		return startFuelLevel;
	}

	@Override
	public Double getStartLatitude() {
		return startLatitude;
	}

	@Override
	public Double getStartLongitude() {
		return startLongitude;
	}

	@Override
	public Double getStartOdometer() {
		return startOdometer;
	}

	@Override
	public Date getStartTime() {
		return startTime;
	}

	@Override
	public String getStartTimeAsString() {
		// Same fallback as getEndTimeAsString: a null startTime yields
		// DateUtilities.getActDateTimeString instead of a stored time.
		if (startTime != null) {
			return DateUtilities.toString(startTime);
		}
		return DateUtilities.getActDateTimeString();
	}

	@Override
	public Double getStartTotalFuel() {
		return startTotalFuel;
	}

	@Override
	public Integer getStopCount() {
		return stopCount;
	}

	@Override
	public Double getTotalDistance() {
		return ecoClusterCalculator.getTotalDistance();
	}

	@Override
	public Double getTotalFuelConsumption() {
		return ecoClusterCalculator.getTotalFuelConsumption();
	}

	@Override
	public Double getUpAltitudeDifference() {
		return upAltitudeDifference;
	}

	@Override
	public Integer getVehicleID() {
		return vehicleID;
	}

	@Override
	public String getVehiclePIN() {
		return vehiclePIN;
	}

	@Override
	public boolean isDemoMode() {
		return demoMode;
	}

	/**
	 * Has the same effect as setEcoCluster.
	 */
	@Override
	public void refreshCalculator(final IEcoCluster cluster) {
		// Passes the given cluster to the calculator's setEcoCluster, exactly as setEcoCluster
		// does. This object's own fields stay unchanged, but the derived getters from then on go
		// through a calculator that was handed the other cluster.
		ecoClusterCalculator.setEcoCluster(cluster);
	}

	@Override
	public void setAverageAxelWeight(int axelNumber, Double theValue) {
		// Numbers outside 1 to 5 fall through to default and are ignored without an error, so a
		// later getAverageAxelWeight with the same number returns null.
		switch (axelNumber) {
		case 1:
			averageWeightAxle1 = theValue;
			break;
		case 2:
			averageWeightAxle2 = theValue;
			break;
		case 3:
			averageWeightAxle3 = theValue;
			break;
		case 4:
			averageWeightAxle4 = theValue;
			break;
		case 5:
			averageWeightAxle5 = theValue;
			break;
		default:
			break; // axle not found
		}
	}

	@Override
	public void setAverageEngineSpeed(Integer averageEngineSpeed) {
		// Sets only the average; averageEngineSpeedCounter is left as it was and has its own
		// setter.
		this.averageEngineSpeed = averageEngineSpeed;

	}

	@Override
	public void setAverageEngineSpeedCounter(final Long averageEngineSpeedCounter) {
		this.averageEngineSpeedCounter = averageEngineSpeedCounter;
	}

	@Override
	public void setBrakeCount(Integer theValue) {
		brakeCount = theValue;
	}

	@Override
	public void setBrakeDistance(Double theValue) {
		brakeDistance = theValue;
	}

	@Override
	public void setBrakeDuration(Duration theValue) {
		brakeDuration = theValue;
	}

	@Override
	public void setClutchCount(Integer theValue) {
		clutchCount = theValue;
	}

	@Override
	public void setClutchWithLoadCount(Integer theValue) {
		clutchWithLoadCount = theValue;
	}

	@Override
	public void setCustomerID(Integer customerID) {
		this.customerID = customerID;
	}

	@Override
	public void setDistance(Double theValue) {
		distance = theValue;
	}

	@Override
	public void setDistanceInCoastingMode(Double theValue) {
		distanceInCoastingMode = theValue;
	}

	@Override
	public void setDistanceInCoastingModeFms2(Double distanceInCoastingModeFms2) {
		this.distanceInCoastingModeFms2 = distanceInCoastingModeFms2;
	}

	@Override
	public void setDistanceInCoastingModeFms2IncludeCruiseControl(Double distanceInCoastingModeFms2IncludeCruiseControl) {
		this.distanceInCoastingModeFms2IncludeCruiseControl = distanceInCoastingModeFms2IncludeCruiseControl;
	}

	@Override
	public void setDistanceInEngineSpeedLimit(Double theValue) {
		distanceInEngineSpeedLimit = theValue;
	}

	@Override
	public void setDistanceInEngineSpeedLimitFms2(Double distanceInEngineSpeedLimitFms2) {
		this.distanceInEngineSpeedLimitFms2 = distanceInEngineSpeedLimitFms2;
	}

	@Override
	public void setDistanceInExtremeHighEngineSpeed(Double distanceInExtremeHighEngineSpeed) {
		this.distanceInExtremeHighEngineSpeed = distanceInExtremeHighEngineSpeed;

	}

	@Override
	public void setDistanceInExtremeHighVehicleSpeed(Double distanceInExtremeHighVehicleSpeed) {
		this.distanceInExtremeHighVehicleSpeed = distanceInExtremeHighVehicleSpeed;
	}

	@Override
	public void setDistanceInSpeedLimit(Double theValue) {
		distanceInSpeedLimit = theValue;
	}

	@Override
	public void setDistanceInSpeedLimitFms2(Double distanceInSpeedLimitFms2) {
		this.distanceInSpeedLimitFms2 = distanceInSpeedLimitFms2;
	}

	@Override
	public void setDistanceOverRecommendedCruiseControlSpeed(Double distanceOverRecommendedCruiseControlSpeed) {
		this.distanceOverRecommendedCruiseControlSpeed = distanceOverRecommendedCruiseControlSpeed;
	}

	@Override
	public void setDistanceRetarderActivatedByDriver(Double theValue) {
		distanceRetarderActivatedByDriver = theValue;
	}

	@Override
	public void setDistanceWithCruiseControl(Double theValue) {
		distanceWithCruiseControl = theValue;
	}

	@Override
	public void setDistanceWithRecommendedCruiseControlSpeed(Double distanceWithRecommendedCruiseControlSpeed) {
		this.distanceWithRecommendedCruiseControlSpeed = distanceWithRecommendedCruiseControlSpeed;

	}

	@Override
	public void setDistanceWithoutCruiseControl(Double theValue) {
		distanceWithoutCruiseControl = theValue;
	}

	@Override
	public void setDistanceWithoutRecommendedCruiseControlSpeed(Double distanceWithoutRecommendedCruiseControlSpeed) {
		this.distanceWithoutRecommendedCruiseControlSpeed = distanceWithoutRecommendedCruiseControlSpeed;
	}

	@Override
	public void setDownAltitudeDifference(Double downAltitudeDifference) {
		this.downAltitudeDifference = downAltitudeDifference;
	}

	@Override
	public void setDriverCardNumber(String driverCardNumber) {
		this.driverCardNumber = driverCardNumber;
	}

	@Override
	public void setDriverPIN(String driverPIN) {
		this.driverPIN = driverPIN;
	}

	@Override
	public void setDrivingTime(Duration theValue) {
		drivingTime = theValue;
	}

	@Override
	public void setDrivingTimeOverRecommendedCruiseControlSpeed(Duration drivingTimeOverRecommendedCruiseControlSpeed) {
		this.drivingTimeOverRecommendedCruiseControlSpeed = drivingTimeOverRecommendedCruiseControlSpeed;

	}

	@Override
	public void setDrivingTimeWithCruiseControl(Duration theValue) {
		drivingTimeWithCruiseControl = theValue;
	}

	@Override
	public void setDrivingTimeWithPTO(Duration theValue) {
		drivingTimeWithPTO = theValue;
	}

	@Override
	public void setDrivingTimeWithRecommendedCruiseControlSpeed(Duration drivingTimeWithRecommendedCruiseControlSpeed) {
		this.drivingTimeWithRecommendedCruiseControlSpeed = drivingTimeWithRecommendedCruiseControlSpeed;

	}

	@Override
	public void setDrivingTimeWithoutCruiseControl(Duration theValue) {
		drivingTimeWithoutCruiseControl = theValue;
	}

	@Override
	public void setDrivingTimeWithoutRecommendedCruiseControlSpeed(Duration divingTimeWithoutRecommendedCruiseControlSpeed) {
		this.divingTimeWithoutRecommendedCruiseControlSpeed = divingTimeWithoutRecommendedCruiseControlSpeed;
	}

	@Override
	public void setDurationInCoastingMode(Duration theValue) {
		durationInCoastingMode = theValue;
	}

	@Override
	public void setDurationInCoastingModeFms2(Duration durationInCoastingModeFms2) {
		this.durationInCoastingModeFms2 = durationInCoastingModeFms2;
	}

	@Override
	public void setDurationInCoastingModeFms2IncludeCruiseControl(Duration durationInCoastingModeFms2IncludeCruiseControl) {
		this.durationInCoastingModeFms2IncludeCruiseControl = durationInCoastingModeFms2IncludeCruiseControl;
	}

	@Override
	public void setDurationInEngineSpeedLimit(Duration theValue) {
		durationInEngineSpeedLimit = theValue;
	}

	@Override
	public void setDurationInEngineSpeedLimitFms2(Duration durationInEngineSpeedLimitFms2) {
		this.durationInEngineSpeedLimitFms2 = durationInEngineSpeedLimitFms2;
	}

	@Override
	public void setDurationInExtremeEngineSpeedLimit(Duration durationInExtremeEngineSpeedLimit) {
		this.durationInExtremeEngineSpeedLimit = durationInExtremeEngineSpeedLimit;
	}

	@Override
	public void setDurationInExtremeSpeedLimit(Duration durationInExtremeSpeedLimit) {
		this.durationInExtremeSpeedLimit = durationInExtremeSpeedLimit;
	}

	@Override
	public void setDurationInOptimalEngineSpeed(Duration durationInOptimalEngineSpeed) {
		this.durationInOptimalEngineSpeed = durationInOptimalEngineSpeed;
	}

	@Override
	public void setDurationInSpeedLimit(Duration theValue) {
		durationInSpeedLimit = theValue;
	}

	@Override
	public void setDurationInSpeedLimitFms2(Duration durationInSpeedLimitFms2) {
		this.durationInSpeedLimitFms2 = durationInSpeedLimitFms2;
	}

	@Override
	public void setDurationRetarderActivatedByDriver(Duration theValue) {
		durationRetarderActivatedByDriver = theValue;
	}

	@Override
	public void setDurationWithHeavyBreaking(Duration theValue) {
		heavyBreakingDuration = theValue;
	}

	/**
	 * Repoints this cluster's calculator.
	 */
	@Override
	public void setEcoCluster(IEcoCluster ecoCluster) {
		// Only the calculator is updated; the fields of this cluster keep their values.
		ecoClusterCalculator.setEcoCluster(ecoCluster);

	}

	@Override
	public void setEcoProtocolVersion(String ecoProtocolVersion) {
		this.ecoProtocolVersion = ecoProtocolVersion;
	}

	@Override
	public void setEndDeviceTime(Date theValue) {
		endDeviceTime = theValue;
	}

	@Override
	public void setEndEngingeHours(Double endEngingeHours) {
		this.endEngingeHours = endEngingeHours;
	}

	@Override
	public void setEndFuelLevel(Double endFuelLevel) {
		this.endFuelLevel = endFuelLevel;
	}

	@Override
	public void setEndLatitude(Double theValue) {
		endLatitude = theValue;
	}

	@Override
	public void setEndLongitude(Double theValue) {
		endLongitude = theValue;
	}

	@Override
	public void setEndOdometer(Double theValue) {
		endOdometer = theValue;
	}

	@Override
	public void setEndTime(Date theValue) {
		endTime = theValue;
	}

	@Override
	public void setEndTotalFuel(Double endTotalFuel) {
		this.endTotalFuel = endTotalFuel;
	}

	@Override
	public void setEngineRuntime(Duration theValue) {
		engineRuntime = theValue;
	}

	@Override
	public void setEngineRuntimeAtStanding(Duration theValue) {
		engineRuntimeAtStanding = theValue;
	}

	@Override
	public void setEngineRuntimeAtStandingWithHighEngineSpeed(Duration engineRuntimeAtStandingWithHighEngineSpeed) {
		this.engineRuntimeAtStandingWithHighEngineSpeed = engineRuntimeAtStandingWithHighEngineSpeed;
	}

	@Override
	public void setEngineRuntimeAtStandingWithPTO(Duration theValue) {
		engineRuntimeAtStandingWithPTO = theValue;
	}

	@Override
	public void setEngineRuntimeWithAuxiliaryDriveSystem(Duration theValue) {
		engineRuntimeWithAuxiliaryDriveSystem = theValue;
	}

	@Override
	public void setEngineRuntimeWithCruiseControl(Duration theValue) {
		engineRuntimeWithCruseControl = theValue;
	}

	@Override
	public void setFmsVersion(FMSVersion fmsVersion) {
		// Changing this switches which field each BestFmsVersion getter returns from the next call
		// on; the stored values themselves stay untouched.
		this.fmsVersion = fmsVersion;
	}

	@Override
	public void setFuelConsumptionAtStanding(Double fuelConsumptionAtStanding) {
		this.fuelConsumptionAtStanding = fuelConsumptionAtStanding;
	}

	@Override
	public void setFuelConsumptionAtStandingWithHighEngineSpeed(Double fuelConsumptionAtStandingWithHighEngineSpeed) {
		this.fuelConsumptionAtStandingWithHighEngineSpeed = fuelConsumptionAtStandingWithHighEngineSpeed;
	}

	@Override
	public void setFuelConsumptionAtStandingWithoutPto(Double fuelConsumptionAtStandingWithoutPto) {
		this.fuelConsumptionAtStandingWithoutPto = fuelConsumptionAtStandingWithoutPto;
	}

	@Override
	public void setFuelConsumptionWithCruiseControl(Double fuelConsumptionWithCruiseControl) {
		this.fuelConsumptionWithCruiseControl = fuelConsumptionWithCruiseControl;
	}

	@Override
	public void setFuelConsumptionWithPto(Double fuelConsumptionWithPto) {
		this.fuelConsumptionWithPto = fuelConsumptionWithPto;
	}

	@Override
	public void setFuelConsumptionWithoutCruiseControl(Double fuelConsumptionWithoutCruiseControl) {
		this.fuelConsumptionWithoutCruiseControl = fuelConsumptionWithoutCruiseControl;
	}

	@Override
	public void setGroupedAcceleration(String groupedAcceleration) {
		this.groupedAcceleration = groupedAcceleration;
	}

	@Override
	public void setGroupedAcceleratorPedalPosition(String groupedAcceleratorPedalPosition) {
		this.groupedAcceleratorPedalPosition = groupedAcceleratorPedalPosition;
	}

	@Override
	public void setGroupedEngineSpeed(String groupedEngineSpeed) {
		this.groupedEngineSpeed = groupedEngineSpeed;
	}

	@Override
	public void setGroupedRetarderMode(String groupedRetarderMode) {
		this.groupedRetarderMode = groupedRetarderMode;
	}

	@Override
	public void setGroupedRetarderSelection(String groupedRetarderUsage) {
		this.groupedRetarderUsage = groupedRetarderUsage;
	}

	@Override
	public void setGroupedVehicleSpeed(String groupedVehicleSpeed) {
		this.groupedVehicleSpeed = groupedVehicleSpeed;
	}

	@Override
	public void setHeavyBrakeCount(Integer theValue) {
		// Unboxes theValue into the primitive field, so passing null throws NullPointerException
		// before anything is stored.
		heavyBrakeCount = theValue;
	}

	@Override
	public void setImprovedPreventiveDrivingBreakingTime(Duration improvedPreventiveDrivingBreakingTime) {
		this.improvedPreventiveDrivingBreakingTime = improvedPreventiveDrivingBreakingTime;
	}

	@Override
	public void setImprovedPreventiveDrivingTotalTime(Duration improvedPreventiveDrivingTotalTime) {
		this.improvedPreventiveDrivingTotalTime = improvedPreventiveDrivingTotalTime;
	}

	@Override
	public void setIsDemoMode() {
		// One-way switch; no setter shown here turns demo mode off again.
		demoMode = true;
	}

	@Override
	public void setKickdownTime(Duration kickdownTime) {
		this.kickdownTime = kickdownTime;
	}

	@Override
	public void setMaxEngineSpeed(Integer maxEngineSpeed) {
		this.maxEngineSpeed = maxEngineSpeed;
	}

	@Override
	public void setNullStopCount(Integer nullstopCount) {
		this.nullStopCount = nullstopCount;
	}

	/**
	 * Replaces the persistencer inside the calculator.
	 */
	@Override
	public void setPersistencer(IExtendedPersistencer persistencer) {
		// Updates the live calculator first and then the field, so both the current calculator and
		// a calculator built later by clone use the new persistencer.
		ecoClusterCalculator.setPersistencer(persistencer);
		this.persistencer = persistencer;
	}

	@Override
	public void setPreventiveDrivingBreakingTime(Duration preventiveDrivingBreakingTime) {
		this.preventiveDrivingBreakingTime = preventiveDrivingBreakingTime;

	}

	@Override
	public void setPreventiveDrivingTotalTime(Duration preventiveDrivingTotalTime) {
		this.preventiveDrivingTotalTime = preventiveDrivingTotalTime;

	}

	@Override
	public void setRefuelAdBlue(Double theValue) {
		refuelAdBlue = theValue;
	}

	@Override
	public void setRefuelDiesel(Double theValue) {
		refuelDiesel = theValue;
	}

	@Override
	public void setStartDeviceTime(Date theValue) {
		startDeviceTime = theValue;
	}

	@Override
	public void setStartEngineHours(Double startEngineHours) {
		this.startEngineHours = startEngineHours;
	}

	@Override
	public void setStartFuelLevel(Double startFuelLevel) {
		this.startFuelLevel = startFuelLevel;
	}

	@Override
	public void setStartLatitude(Double theValue) {
		startLatitude = theValue;
	}

	@Override
	public void setStartLongitude(Double theValue) {
		startLongitude = theValue;
	}

	@Override
	public void setStartOdometer(Double theValue) {
		startOdometer = theValue;
	}

	@Override
	public void setStartTime(Date theValue) {
		startTime = theValue;
	}

	@Override
	public void setStartTotalFuel(Double startTotalFuel) {
		this.startTotalFuel = startTotalFuel;
	}

	@Override
	public void setStopCount(Integer theValue) {
		stopCount = theValue;
	}

	@Override
	public void setTellTaleStateEntrys(final ArrayList<ITellTaleStateDurationsEntry> entries) {

	}

	@Override
	public void setUpAltitudeDifference(Double upAltitudeDifference) {
		this.upAltitudeDifference = upAltitudeDifference;
	}

	@Override
	public void setVehicleID(final Integer theValue) {
		vehicleID = theValue;
	}

	@Override
	public void setVehiclePIN(final String theValue) {
		vehiclePIN = theValue;
	}

	@Override
	public IAggregatedEcoFmsCluster getClonedCluster_2() {
		try {
			// Object.clone needs Cloneable, which this class implements; the overridden clone
			// replaces the calculator before the copy is returned.
			return (IAggregatedEcoFmsCluster) this.clone();
		} catch (final CloneNotSupportedException e) {
			// On CloneNotSupportedException the result is null instead of an exception, so callers
			// of getClonedCluster and getClonedCluster_2 must check for null.
			return null;
		}
	}
}
