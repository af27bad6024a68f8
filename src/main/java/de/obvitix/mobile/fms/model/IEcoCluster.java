/*
 * Declares the stored figures of an eco cluster as getter and setter pairs over boxed types, so
 * any figure not yet set can read as null instead of zero. Start and end readings (time, device
 * time, odometer, total fuel, fuel level, engine hours, position) bound the period. Distances,
 * durations, counts and fuel amounts split it by driving condition, several of them in a plain and
 * an Fms2 form. The calculator figures are documented as built from these readings, so start and
 * end values must be set before totals or durations are read. Some getters have no setter, and the
 * tell-tale entries have no getter.
 */
package de.obvitix.mobile.fms.model;

import de.obvitix.mobile.base.utils.datetime.Duration;

import java.util.ArrayList;
import java.util.Date;

/**
 * One eco cluster: the FMS figures of one driver and vehicle over one period, filled by the FMS
 * algorithms through the setters. The derived figures of {@link IEcoClusterCalculator} (totals,
 * averages, tendencies, percentages and rankings) are delegated to a calculator working on the
 * stored values.
 */
public interface IEcoCluster extends IEcoClusterCalculator {

	// ----------------------------------------------------------------------------------------------
	// GETTERS
	// ----------------------------------------------------------------------------------------------

	public Double getAverageAxelWeight(int axelNumber);

	/**
	 * Integer, so no fractional part is kept, and it is null until set like every boxed figure
	 * here.
	 */
	public Integer getAverageEngineSpeed();

	/**
	 * A Long kept beside the average with its own setter; nothing in this interface combines the
	 * two.
	 */
	public Long getAverageEngineSpeedCounter();

	public Integer getBrakeCount();

	public Double getBrakeDistance();

	public Duration getBrakeDuration();

	/**
	 * @return a copy of this cluster
	 */
	public IEcoCluster getClonedCluster();

	public Integer getClutchCount();

	public Integer getClutchWithLoadCount();

	/**
	 * Boxed, unlike the int of ICustomer.getID, so a cluster can carry no customer as null.
	 */
	public Integer getCustomerID();

	public Double getDistance();

	public Double getDistanceInCoastingMode();

	/**
	 * Read-only here, like the other two BestFmsVersion getters: no setter exists for any of them,
	 * beside the settable plain and Fms2 coasting distances.
	 */
	public Double getDistanceInCoastingModeBestFmsVersion();

	public Double getDistanceInCoastingModeFms2();

	/**
	 * Kept apart from getDistanceInCoastingModeFms2 with its own setter, so both figures are held
	 * and neither is computed from the other in this interface.
	 */
	public Double getDistanceInCoastingModeFms2IncludeCruiseControl();

	public Double getDistanceInEngineSpeedLimit();

	public Double getDistanceInEngineSpeedLimitFms2();

	public Double getDistanceInExtremeHighEngineSpeed();

	public Double getDistanceInExtremeHighVehicleSpeed();

	public Double getDistanceInSpeedLimit();

	public Double getDistanceInSpeedLimitFms2();

	public Double getDistanceOverRecommendedCruiseControlSpeed();

	public Double getDistanceRetarderActivatedByDriver();

	public Double getDistanceWithCruiseControl();

	public Double getDistanceWithRecommendedCruiseControlSpeed();

	/**
	 * Stored through its own setter, not computed as distance minus distance with cruise control,
	 * so the two need not add up to getDistance.
	 */
	public Double getDistanceWithoutCruiseControl();

	public Double getDistanceWithoutRecommendedCruiseControlSpeed();

	public Double getDownAltitudeDifference();

	/**
	 * Held as text like IDriver.getDriverCardNumber; the cluster keeps the value itself rather
	 * than an IDriver reference.
	 */
	public String getDriverCardNumber();

	public String getDriverPIN();

	public Duration getDrivingTime();

	public Duration getDrivingTimeOverRecommendedCruiseControlSpeed();

	public Duration getDrivingTimeWithCruiseControl();

	public Duration getDrivingTimeWithPTO();

	public Duration getDrivingTimeWithRecommendedCruiseControlSpeed();

	public Duration getDrivingTimeWithoutCruiseControl();

	public Duration getDrivingTimeWithoutRecommendedCruiseControlSpeed();

	public Duration getDurationInCoastingMode();

	public Duration getDurationInCoastingModeFms2();

	public Duration getDurationInCoastingModeFms2IncludeCruiseControl();

	public Duration getDurationInEngineSpeedLimit();

	public Duration getDurationInEngineSpeedLimitBestFmsVersion();

	public Duration getDurationInEngineSpeedLimitFms2();

	public Duration getDurationInExtremeEngineSpeedLimit();

	public Duration getDurationInExtremeSpeedLimit();

	public Duration getDurationInOptimalEngineSpeed();

	public Duration getDurationInSpeedLimit();

	public Duration getDurationInSpeedLimitBestFmsVersion();

	public Duration getDurationInSpeedLimitFms2();

	public Duration getDurationRetarderActivatedByDriver();

	public Duration getDurationWithHeavyBreaking();

	public String getEcoProtocolVersion();

	/**
	 * A separate Date from getEndTime, each with its own setter, so the two may differ.
	 */
	public Date getEndDeviceTime();

	/**
	 * End reading matching getStartEngineHours.
	 */
	public Double getEndEngingeHours();

	public Double getEndFuelLevel();

	public Double getEndLatitude();

	public Double getEndLongitude();

	/**
	 * With getStartOdometer this is what the calculator's getTotalDistance is documented to use,
	 * e.g. readings of 1000.0 and 1250.5 give 250.5 km.
	 */
	public Double getEndOdometer();

	/**
	 * With getStartTime this bounds the calculator's getDuration; standing time is that duration
	 * minus getDrivingTime, e.g. 08:00 to 10:00 with 1 h 30 min of driving leaves 30 min.
	 */
	public Date getEndTime();

	/**
	 * Has no setter, unlike getEndTime, so this text cannot be set directly; the same holds for
	 * getStartTimeAsString.
	 */
	public String getEndTimeAsString();

	/**
	 * With getStartTotalFuel this is the source the calculator's getTotalFuelConsumption names, in
	 * litres.
	 */
	public Double getEndTotalFuel();

	public Duration getEngineRuntime();

	public Duration getEngineRuntimeAtStanding();

	public Duration getEngineRuntimeAtStandingWithHighEngineSpeed();

	public Duration getEngineRuntimeAtStandingWithPTO();

	public Duration getEngineRuntimeWithAuxiliaryDriveSystem();

	public Duration getEngineRuntimeWithCruiseControl();

	/**
	 * Nullable reference of the same FMSVersion type that IFmsData.getFMSVersion reports for each
	 * sample.
	 */
	public FMSVersion getFmsVersion();

	public Double getFuelConsumptionAtStanding();

	public Double getFuelConsumptionAtStandingWithHighEngineSpeed();

	public Double getFuelConsumptionAtStandingWithoutPto();

	public Double getFuelConsumptionWithCruiseControl();

	public Double getFuelConsumptionWithPto();

	public Double getFuelConsumptionWithoutCruiseControl();

	/**
	 * Grouped figures are plain Strings; the interface fixes no format, so readers must match
	 * whatever the caller of the setter writes.
	 */
	public String getGroupedAcceleration();

	public String getGroupedAcceleratorPedalPosition();

	public String getGroupedEngineSpeed();

	public String getGroupedRetarderMode();

	public String getGroupedRetarderSelection();

	public String getGroupedVehicleSpeed();

	public Integer getHeavyBrakeCount();

	public Duration getImprovedPreventiveDrivingBreakingTime();

	public Duration getImprovedPreventiveDrivingTotalTime();

	public Duration getKickdownTime();

	public Integer getMaxEngineSpeed();

	/**
	 * Counted apart from getStopCount, with its own setter; nothing here ties the two together.
	 */
	public Integer getNullStopCount();

	public Duration getPreventiveDrivingBreakingTime();

	public Duration getPreventiveDrivingTotalTime();

	public Double getRefuelAdBlue();

	public Double getRefuelDiesel();

	public Date getStartDeviceTime();

	public Double getStartEngineHours();

	/**
	 * A level reading, kept apart from getStartTotalFuel, which the calculator names as the source
	 * of fuel used.
	 */
	public Double getStartFuelLevel();

	public Double getStartLatitude();

	public Double getStartLongitude();

	public Double getStartOdometer();

	public Date getStartTime();

	public String getStartTimeAsString();

	public Double getStartTotalFuel();

	public Integer getStopCount();

	public Double getUpAltitudeDifference();

	/**
	 * Integer, while IFmsData offers the vehicle as the String getVehicleID and the int
	 * getObvitixVehicleId; no conversion between them happens here.
	 */
	public Integer getVehicleID();

	public String getVehiclePIN();

	/**
	 * Primitive, so false until set; setIsDemoMode takes no argument, so this interface can switch
	 * demo mode on but never off.
	 */
	public boolean isDemoMode();

	// ----------------------------------------------------------------------------------------------
	// SETTERS
	// ----------------------------------------------------------------------------------------------

	public void setAverageAxelWeight(int axelNumber, Double theValue);

	/**
	 * Setters take boxed values, so null passes the type check and callers of the getters must
	 * expect null.
	 */
	public void setAverageEngineSpeed(Integer averageEngineSpeed);

	public void setAverageEngineSpeedCounter(Long averageEngineSpeedCounter);

	public void setBrakeCount(Integer theValue);

	public void setBrakeDistance(Double theValue);

	public void setBrakeDuration(Duration theValue);

	public void setClutchCount(Integer theValue);

	public void setClutchWithLoadCount(Integer theValue);

	public void setCustomerID(Integer customerID);

	/**
	 * Stored apart from the calculator's odometer-based getTotalDistance, so the two figures can
	 * differ.
	 */
	public void setDistance(Double theValue);

	public void setDistanceInCoastingMode(Double theValue);

	public void setDistanceInCoastingModeFms2(Double distanceInCoastingModeFms2);

	public void setDistanceInCoastingModeFms2IncludeCruiseControl(Double distanceInCoastingModeFms2IncludeCruiseControl);

	public void setDistanceInEngineSpeedLimit(Double theValue);

	public void setDistanceInEngineSpeedLimitFms2(Double distanceInEngineSpeedLimitFms2);

	public void setDistanceInExtremeHighEngineSpeed(Double distanceInExtremeHighEngineSpeed);

	public void setDistanceInExtremeHighVehicleSpeed(Double distanceInExtremeHighVehicleSpeed);

	public void setDistanceInSpeedLimit(Double theValue);

	public void setDistanceInSpeedLimitFms2(Double distanceInSpeedLimitFms2);

	public void setDistanceOverRecommendedCruiseControlSpeed(Double distanceOverRecommendedCruiseControlSpeed);

	public void setDistanceRetarderActivatedByDriver(Double theValue);

	public void setDistanceWithCruiseControl(Double theValue);

	public void setDistanceWithRecommendedCruiseControlSpeed(Double distanceWithRecommendedCruiseControlSpeed);

	public void setDistanceWithoutCruiseControl(Double theValue);

	public void setDistanceWithoutRecommendedCruiseControlSpeed(Double distanceWithoutRecommendedCruiseControlSpeed);

	public void setDownAltitudeDifference(Double downAltitudeDifference);

	public void setDriverCardNumber(String driverCardNumber);

	public void setDriverPIN(String driverPIN);

	/**
	 * Read by the calculator's getStandingTime, documented as duration minus driving time.
	 */
	public void setDrivingTime(Duration theValue);

	public void setDrivingTimeOverRecommendedCruiseControlSpeed(Duration drivingTimeOverRecommendedCruiseControlSpeed);

	public void setDrivingTimeWithCruiseControl(Duration theValue);

	public void setDrivingTimeWithPTO(Duration theValue);

	public void setDrivingTimeWithRecommendedCruiseControlSpeed(Duration drivingTimeWithRecommendedCruiseControlSpeed);

	public void setDrivingTimeWithoutCruiseControl(Duration theValue);

	public void setDrivingTimeWithoutRecommendedCruiseControlSpeed(Duration divingTimeWithoutRecommendedCruiseControlSpeed);

	public void setDurationInCoastingMode(Duration theValue);

	public void setDurationInCoastingModeFms2(Duration durationInCoastingModeFms2);

	public void setDurationInCoastingModeFms2IncludeCruiseControl(Duration durationInCoastingModeFms2IncludeCruiseControl);

	public void setDurationInEngineSpeedLimit(Duration theValue);

	public void setDurationInEngineSpeedLimitFms2(Duration durationInEngineSpeedLimitFms2);

	public void setDurationInExtremeEngineSpeedLimit(Duration durationInExtremeEngineSpeedLimit);

	public void setDurationInExtremeSpeedLimit(Duration durationInExtremeSpeedLimit);

	public void setDurationInOptimalEngineSpeed(Duration durationInOptimalEngineSpeed);

	public void setDurationInSpeedLimit(Duration theValue);

	public void setDurationInSpeedLimitFms2(Duration durationInSpeedLimitFms2);

	public void setDurationRetarderActivatedByDriver(Duration theValue);

	public void setDurationWithHeavyBreaking(Duration theValue);

	public void setEcoProtocolVersion(String ecoProtocolVersion);

	public void setEndDeviceTime(Date theValue);

	public void setEndEngingeHours(Double endEngingeHours);

	public void setEndFuelLevel(Double endFuelLevel);

	public void setEndLatitude(Double theValue);

	public void setEndLongitude(Double theValue);

	public void setEndOdometer(Double theValue);

	public void setEndTime(Date theValue);

	public void setEndTotalFuel(Double endTotalFuel);

	public void setEngineRuntime(Duration theValue);

	public void setEngineRuntimeAtStanding(Duration theValue);

	public void setEngineRuntimeAtStandingWithHighEngineSpeed(Duration engineRuntimeAtStandingWithHighEngineSpeed);

	public void setEngineRuntimeAtStandingWithPTO(Duration theValue);

	public void setEngineRuntimeWithAuxiliaryDriveSystem(Duration theValue);

	public void setEngineRuntimeWithCruiseControl(Duration theValue);

	public void setFmsVersion(FMSVersion fmsVersion);

	public void setFuelConsumptionAtStanding(Double fuelConsumptionAtStanding);

	public void setFuelConsumptionAtStandingWithHighEngineSpeed(Double fuelConsumptionAtStandingWithHighEngineSpeed);

	/**
	 * Stored as its own figure, not derived from consumption at standing and with PTO.
	 */
	public void setFuelConsumptionAtStandingWithoutPto(Double fuelConsumptionAtStandingWithoutPto);

	public void setFuelConsumptionWithCruiseControl(Double fuelConsumptionWithCruiseControl);

	public void setFuelConsumptionWithPto(Double fuelConsumptionWithPto);

	public void setFuelConsumptionWithoutCruiseControl(Double fuelConsumptionWithoutCruiseControl);

	public void setGroupedAcceleration(String groupedAcceleration);

	public void setGroupedAcceleratorPedalPosition(String groupedAcceleratorPedalPosition);

	public void setGroupedEngineSpeed(String groupedEngineSpeed);

	public void setGroupedRetarderMode(String groupedRetarderMode);

	public void setGroupedRetarderSelection(String groupedRetarderUsage);

	public void setGroupedVehicleSpeed(String groupedVehicleSpeed);

	/**
	 * Counted apart from setBrakeCount; nothing in this interface ties heavy brakes to all brakes.
	 */
	public void setHeavyBrakeCount(Integer theValue);

	public void setImprovedPreventiveDrivingBreakingTime(Duration improvedPreventiveDrivingBreakingTime);

	public void setImprovedPreventiveDrivingTotalTime(Duration improvedPreventiveDrivingTotalTime);

	public void setIsDemoMode();

	public void setKickdownTime(Duration kickdownTime);

	public void setMaxEngineSpeed(Integer maxEngineSpeed);

	public void setNullStopCount(Integer nullstopCount);

	public void setPreventiveDrivingBreakingTime(Duration preventiveDrivingBreakingTime);

	public void setPreventiveDrivingTotalTime(Duration preventiveDrivingTotalTime);

	public void setRefuelAdBlue(Double theValue);

	public void setRefuelDiesel(Double theValue);

	public void setStartDeviceTime(Date theValue);

	public void setStartEngineHours(Double startEngineHours);

	public void setStartFuelLevel(Double startFuelLevel);

	public void setStartLatitude(Double theValue);

	public void setStartLongitude(Double theValue);

	public void setStartOdometer(Double theValue);

	/**
	 * Start and end times are set separately, and getDuration and getStandingTime need both.
	 */
	public void setStartTime(Date theValue);

	public void setStartTotalFuel(Double startTotalFuel);

	public void setStopCount(Integer theValue);

	/**
	 * Write-only in this interface, as no getter exists; build the entries with
	 * IEcoClusterFactory.createTellTaleStateDurationsEntry and pass them as an ArrayList, not any
	 * List.
	 */
	public void setTellTaleStateEntrys(ArrayList<ITellTaleStateDurationsEntry> entries);

	public void setUpAltitudeDifference(Double upAltitudeDifference);

	public void setVehicleID(Integer theValue);

	/**
	 * A String, unlike the Integer vehicle ID set through setVehicleID.
	 */
	public void setVehiclePIN(String theValue);
}
