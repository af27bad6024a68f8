/*
 * Holds one eco-driving report as a Simple XML bound message: almost every measured figure
 * (positions, times, distances, durations, fuel, counts, axle weights and grouped values as
 * strings) is an optional attribute of an eco element, and tell-tale durations form a nested
 * element list. The class fulfils IEcoCluster in two ways: plain getters and setters read and
 * write these fields directly, while averages, totals, percentages and ranking values are
 * delegated to an EcoClusterCalculator that the constructor creates around this very instance.
 * Three BestFmsVersion getters choose between an older field and its FMS2 counterpart by reading
 * fmsVersion on each call. The cluster and persistencer passed to setEcoCluster and
 * setPersistencer go straight to that calculator and are not kept on the message itself.
 */
package de.obvitix.mobile.android.spedionapp.model.msg.ecofms;

import de.obvitix.mobile.android.spedionapp.model.msg.definition.AbstractMessage;
import de.obvitix.mobile.base.utils.datetime.DateUtilities;
import de.obvitix.mobile.base.utils.datetime.Duration;
import de.obvitix.mobile.fms.model.EcoClusterCalculator;
import de.obvitix.mobile.fms.model.FMSVersion;
import de.obvitix.mobile.fms.model.IEcoCluster;
import de.obvitix.mobile.fms.model.IEcoClusterCalculator;
import de.obvitix.mobile.fms.model.IExtendedPersistencer;
import de.obvitix.mobile.fms.model.ITellTaleStateDurationsEntry;
import de.obvitix.mobile.fms.model.RankingData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * With strict set to false, Simple XML skips attributes and elements in the input that have no
 * matching field instead of failing, so reading tolerates extra data; the element name written and
 * expected is eco. Attribute names default to the Java field names, so renaming a field changes
 * the XML format.
 */
@Root(name = "eco", strict = false)
public class EcoFmsMessage extends AbstractMessage implements Serializable, IEcoCluster
{
	/**
	 * Fixed stream identifier for Java serialization; changing it makes instances serialized with
	 * the old value fail to deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = -2759014933868131052L;

	@Attribute(required = false)
	public String	appVersion;

	@Attribute(required = false)
	public Duration	drivingTime;

	@Attribute(required = false)
	public Duration	drivingTimeWithPTO;

	/**
	 * Read on every call of the three BestFmsVersion getters; when it is null they fall back to
	 * the older, non-FMS2 fields.
	 */
	@Attribute(required = false)
	public FMSVersion	fmsVersion;

	@Attribute(required = false)
	public Integer			maxEngineSpeed;

	/**
	 * Each coordinate is its own optional attribute, so a latitude can be present while its
	 * longitude is null; nothing in this class checks that they come in pairs.
	 */
	@Attribute(required = false)
	public Double	startLatitude;

	@Attribute(required = false)
	public Double	startLongitude;

	/**
	 * Trip start and end times; getStartTimeAsString and getEndTimeAsString format these fields,
	 * not the separate startDeviceTime and endDeviceTime further down.
	 */
	@Attribute(required = false)
	public Date		startTime;

	@Attribute(required = false)
	public Double	endLatitude;

	@Attribute(required = false)
	public Double	endLongitude;

	@Attribute(required = false)
	public Date		endTime;

	/**
	 * stopCount and nullStopCount are separate counters; nothing in this class keeps one below or
	 * in line with the other.
	 */
	@Attribute(required = false)
	public Integer	stopCount;

	@Attribute(required = false)
	public Integer	nullStopCount;

	@Attribute(required = false)
	public Integer	brakeCount;

	@Attribute(required = false)
	public Double	brakeDistance;

	@Attribute(required = false)
	public Double distanceWithCruiseControl;

	@Attribute(required = false)
	public Double distanceWithoutCruiseControl;

	@Attribute(required = false)
	public Duration	brakeDuration;

	/**
	 * Exposed through getDurationWithHeavyBreaking and setDurationWithHeavyBreaking rather than
	 * through an accessor named after the field; the XML attribute still carries the field name
	 * heavyBreakingDuration.
	 */
	@Attribute(required = false)
	public Duration	heavyBreakingDuration;

	@Attribute(required = false)
	public Integer	heavyBrakeCount;

	@Attribute(required = false)
	public Duration	improvedPreventiveDrivingBreakingTime;

	@Attribute(required = false)
	public Duration	improvedPreventiveDrivingTotalTime;

	@Attribute(required = false)
	public Duration	preventiveDrivingBreakingTime;

	@Attribute(required = false)
	public Duration	preventiveDrivingTotalTime;

	@Attribute(required = false)
	public Duration	kickdownTime;

	@Attribute(required = false)
	public Duration	engineRuntime;

	@Attribute(required = false)
	public Duration	engineRuntimeAtStanding;

	@Attribute(required = false)
	public Duration	engineRuntimeAtStandingWithHighEngineSpeed;

	@Attribute(required = false)
	public Double	fuelConsumptionAtStanding;

	@Attribute(required = false)
	public Double	fuelConsumptionAtStandingWithHighEngineSpeed;

	@Attribute(required = false)
	public Double	fuelConsumptionWithCruiseControl;

	@Attribute(required = false)
	public Double	fuelConsumptionWithoutCruiseControl;

	@Attribute(required = false)
	public Double	distanceWithRecommendedCruiseControlSpeed;

	@Attribute(required = false)
	public Double	distanceOverRecommendedCruiseControlSpeed;

	@Attribute(required = false)
	public Double	distanceWithoutRecommendedCruiseControlSpeed;

	@Attribute(required = false)
	public Duration	drivingTimeWithCruiseControl;

	@Attribute(required = false)
	public Duration	drivingTimeWithoutCruiseControl;

	@Attribute(required = false)
	public Duration	drivingTimeWithRecommendedCruiseControlSpeed;

	@Attribute(required = false)
	public Duration	drivingTimeOverRecommendedCruiseControlSpeed;

	@Attribute(required = false)
	public Duration	drivingTimeWithoutRecommendedCruiseControlSpeed;

	@Attribute(required = false)
	public Duration	engineRuntimeWithCruiseControl;

	@Attribute(required = false)
	public Double	fuelConsumptionWithPto;

	@Attribute(required = false)
	public Double	fuelConsumptionAtStandingWithoutPto;

	@Attribute(required = false)
	public Double	distanceInSpeedLimit;

	@Attribute(required = false)
	public Duration	durationInSpeedLimit;

	/**
	 * The FMS2 copies of the speed-limit and engine-speed-limit figures live beside the older ones
	 * and both are kept. Only the durations have a selector (getDurationInSpeedLimitBestFmsVersion
	 * and getDurationInEngineSpeedLimitBestFmsVersion); the FMS2 distances are reached only
	 * through their own getters.
	 */
	@Attribute(required = false)
	public Double	distanceInSpeedLimitFms2;

	@Attribute(required = false)
	public Duration	durationInSpeedLimitFms2;

	@Attribute(required = false)
	public Duration	durationInOptimalEngineSpeed;

	@Attribute(required = false)
	public Double	distanceInEngineSpeedLimit;

	@Attribute(required = false)
	public Duration	durationInEngineSpeedLimit;

	@Attribute(required = false)
	public Double	distanceInEngineSpeedLimitFms2;

	@Attribute(required = false)
	public Duration	durationInEngineSpeedLimitFms2;

	@Attribute(required = false)
	public Duration	durationRetarderActivatedByDriver;

	@Attribute(required = false)
	public Double	distanceRetarderActivatedByDriver;

	@Attribute(required = false)
	public Double	distanceInExtremeHighVehicleSpeed;

	@Attribute(required = false)
	public Double	distanceInExtremeHighEngineSpeed;

	@Attribute(required = false)
	public Double	distanceInCoastingMode;

	@Attribute(required = false)
	public Duration	durationInCoastingMode;

	/**
	 * Of the FMS2 coasting values, only distanceInCoastingModeFms2 feeds
	 * getDistanceInCoastingModeBestFmsVersion; the FMS2 durations and the IncludeCruiseControl
	 * variants are available only through their own accessors.
	 */
	@Attribute(required = false)
	public Double	distanceInCoastingModeFms2;

	@Attribute(required = false)
	public Double	distanceInCoastingModeFms2IncludeCruiseControl;

	@Attribute(required = false)
	public Duration	durationInCoastingModeFms2;

	@Attribute(required = false)
	public Duration	durationInCoastingModeFms2IncludeCruiseControl;

	@Attribute(required = false)
	public Duration	durationInExtremeSpeedLimit;

	@Attribute(required = false)
	public Duration	durationInExtremeEngineSpeedLimit;

	/**
	 * Device-side start and end times, separate from startTime and endTime; the two pairs are set
	 * and read independently and are never compared here.
	 */
	@Attribute(required = false)
	public Date		startDeviceTime;

	@Attribute(required = false)
	public Date		endDeviceTime;

	@Attribute(required = false)
	public String	vehiclePIN;

	@Attribute(required = false)
	public Integer	customerID;

	@Attribute(required = false)
	public String	driverCardNumber;

	@Attribute(required = false)
	public String	driverPIN;

	@Attribute(required = false)
	public Double	upAltitudeDifference;

	@Attribute(required = false)
	public Double	downAltitudeDifference;
	
	@Attribute(required = false)
	public Double	endFuelLevel;
	
	@Attribute(required = false)
	public Double	startFuelLevel;

	@Attribute(required = false)
	public Double	startTotalFuel;

	@Attribute(required = false)
	public Double	endTotalFuel;

	@Attribute(required = false)
	public Double	endOdometer;

	@Attribute(required = false)
	public Double	startOdometer;

	@Attribute(required = false)
	public Double	startEngineHours;

	@Attribute(required = false)
	public Double	endEngineHours;

	/**
	 * Up to five axle weights, normally written through setAverageAxelWeight, which copies one
	 * value onto the chosen axle and every higher one.
	 */
	@Attribute(required = false)
	public Double	averageWeightAxle1;

	@Attribute(required = false)
	public Double	averageWeightAxle2;

	@Attribute(required = false)
	public Double	averageWeightAxle3;

	@Attribute(required = false)
	public Double	averageWeightAxle4;

	@Attribute(required = false)
	public Double	averageWeightAxle5;
	
	/**
	 * averageEngineSpeed and averageEngineSpeedCounter are stored exactly as given; this class
	 * does no averaging itself, and the counter is a Long while the speed is an Integer.
	 */
	@Attribute(required = false)
	public Integer	averageEngineSpeed;
	
	@Attribute(required = false)
	public Long	averageEngineSpeedCounter;

	@Attribute(required = false)
	public Double	refuelDiesel;

	@Attribute(required = false)
	public Double	refuelAdBlue;

	@Attribute(required = false)
	public String	ecoProtocolVersion;

	@Attribute(required = false)
	public Integer	clutchCount;
	
	@Attribute(required = false)
	public Integer	clutchWithLoadCount;

	/**
	 * The grouped values are kept and returned as opaque strings; nothing in this class parses or
	 * validates their content.
	 */
	@Attribute(required = false)
	public String	groupedAcceleration;

	@Attribute(required = false)
	public String	groupedEngineSpeed;

	@Attribute(required = false)
	public String	groupedRetarderSelection;

	@Attribute(required = false)
	public String	groupedRetarderMode;

	@Attribute(required = false)
	public String	groupedVehicleSpeed;

	@Attribute(required = false)
	public String	groupedAcceleratorPedalPosition;

	/**
	 * Reached through getEngineRuntimeWithAuxiliaryDriveSystem and
	 * setEngineRuntimeWithAuxiliaryDriveSystem, so a search for the field name will not find
	 * accessors named after it.
	 */
	@Attribute(required = false)
	public Duration	engineRuntimeWithPTO;

	@Attribute(required = false)
	public Duration	engineRuntimeAtStandingWithPTO;

	/**
	 * Unlike the fields above it has no Simple XML annotation, so it is not one of the eco
	 * attributes; it is held only through setDistance and getDistance and is distinct from the
	 * value getTotalDistance obtains from the calculator.
	 */
	public Double distance;

	/**
	 * Written as a TellTaleStateDurations wrapper element holding TellTaleEntry children. Being
	 * optional, it is null when the XML has none; setTellTaleStateEntrys replaces it with a fresh
	 * list.
	 */
	@ElementList(entry="TellTaleEntry", name = "TellTaleStateDurations", required=false)
	public ArrayList<TellTaleStateDurationsEntry> TellTaleStateDurations;

	/**
	 * Source of every derived value; created in the constructor with this message as argument, and
	 * both setEcoCluster and setPersistencer hand their values to it.
	 */
	private IEcoClusterCalculator ecoClusterCalculator = null;

	/**
	 * Only ever switched from false to true, by setIsDemoMode; it carries no XML annotation.
	 */
	private boolean demoMode = false;

	/**
	 * Simple XML creates objects through the no-argument constructor, so messages read from XML
	 * pass through here too and receive their calculator.
	 */
	public EcoFmsMessage()
	{
		super();
		// The calculator is created after super() returns; every delegating getter dereferences
		// this field, so without this line those getters would throw NullPointerException.
		ecoClusterCalculator = new EcoClusterCalculator(this);
	}

	/**
	 * @return the appVersion
	 */
	public String getAppVersion()
	{
		return appVersion;
	}

	public void setAppVersion(String appVersion)
	{
		this.appVersion = appVersion;
	}

	/**
	 * Sets the given axle and all following axles up to axle 5 to the same weight.
	 */
	@Override
	public void setAverageAxelWeight(int axel, Double averageWeightAxle)
	{
		// Example: axel 3 with 12.5 sets axles 3, 4 and 5 to 12.5 and leaves 1 and 2 unchanged; a
		// null weight clears the same range.
		switch (axel)
		{
			case 1:
				averageWeightAxle1 = averageWeightAxle;
				averageWeightAxle2 = averageWeightAxle;
				averageWeightAxle3 = averageWeightAxle;
				averageWeightAxle4 = averageWeightAxle;
				averageWeightAxle5 = averageWeightAxle;
				break;
			case 2:
				averageWeightAxle2 = averageWeightAxle;
				averageWeightAxle3 = averageWeightAxle;
				averageWeightAxle4 = averageWeightAxle;
				averageWeightAxle5 = averageWeightAxle;
				break;
			case 3:
				averageWeightAxle3 = averageWeightAxle;
				averageWeightAxle4 = averageWeightAxle;
				averageWeightAxle5 = averageWeightAxle;
				break;
			case 4:
				averageWeightAxle4 = averageWeightAxle;
				averageWeightAxle5 = averageWeightAxle;
				break;
			case 5:
				averageWeightAxle5 = averageWeightAxle;
				break;
			// Axle numbers outside 1 to 5, including 0 and negatives, change nothing and raise no
			// error.
			default:
				// do nothing here
				break;
		}
	}

	@Override
	public Double getAverageAxelWeight(int axel) {
		// Returns the stored value for axles 1 to 5, which is null when that axle was never set or
		// its attribute was absent from the XML.
		switch (axel)
		{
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
			// An out-of-range axle also yields null, so a caller cannot tell an invalid index from
			// an unset weight.
			default:
				// do nothing here
				return null;
		}
	}

	@Override
	public Integer getAverageEngineSpeed() {
		return averageEngineSpeed;
	}

	@Override
	public void setAverageEngineSpeed(Integer averageEngineSpeed) {
		this.averageEngineSpeed = averageEngineSpeed;
	}

	@Override
	public Long getAverageEngineSpeedCounter() {
		return averageEngineSpeedCounter;
	}

	@Override
	public void setAverageEngineSpeedCounter(Long averageEngineSpeedCounter) {
		this.averageEngineSpeedCounter = averageEngineSpeedCounter;
	}

	/**
	 * From here on, getters that call ecoClusterCalculator return values this message does not
	 * store; they come from the calculator built around this instance in the constructor.
	 */
	@Override
	public Double getAverageFuelConsumption()
	{
		return ecoClusterCalculator.getAverageFuelConsumption();
	}

	/**
	 * maxValue is handed to the calculator unchanged; this class applies no bound or null check to
	 * it.
	 */
	@Override
	public Double getAverageFuelConsumptionTendence(Double maxValue)
	{
		return ecoClusterCalculator.getAverageFuelConsumptionTendence(maxValue);
	}

	@Override
	public Double getAverageFuelConsumptionWithoutPTO()
	{
		return ecoClusterCalculator.getAverageFuelConsumptionWithoutPTO();
	}

	@Override
	public Double getAverageSpeed()
	{
		return ecoClusterCalculator.getAverageSpeed();
	}

	@Override
	public Double getAverageSpeedTendence(Double maxValue)
	{
		return ecoClusterCalculator.getAverageSpeedTendence(maxValue);
	}

	@Override
	public Double getAverageSpeedWithCC()
	{
		return ecoClusterCalculator.getAverageSpeedWithCC();
	}

	/**
	 * Percentage and ranking getters return RankingData produced by the calculator; none of them
	 * read fields of this class directly.
	 */
	@Override
	public RankingData getAvoidableStopsPercentage()
	{
		return ecoClusterCalculator.getAvoidableStopsPercentage();
	}

	@Override
	public Integer getBrakeCount()
	{
		return brakeCount;
	}

	@Override
	public Double getBrakeDistance()
	{
		return brakeDistance;
	}

	@Override
	public Duration getBrakeDuration()
	{
		return brakeDuration;
	}

	@Override
	public RankingData getBreakingDistancePercentage()
	{
		return ecoClusterCalculator.getBreakingDistancePercentage();
	}

	/**
	 * getClone is inherited; the cast succeeds only when it returns an object implementing
	 * IEcoCluster, otherwise this line throws ClassCastException.
	 */
	@Override
	public IEcoCluster getClonedCluster()
	{
		return (IEcoCluster) this.getClone();
	}

	@Override
	public RankingData getCoastingModePercentage()
	{
		return ecoClusterCalculator.getCoastingModePercentage();
	}

	@Override
	public RankingData getCruiseControlUsagePercentage()
	{
		return ecoClusterCalculator.getCruiseControlUsagePercentage();
	}

	@Override
	public Integer getCustomerID()
	{
		return customerID;
	}

	/**
	 * Returns the unannotated distance field as set through setDistance; getTotalDistance, by
	 * contrast, asks the calculator.
	 */
	@Override
	public Double getDistance()
	{
		return distance;
	}

	@Override
	public Double getDistanceInCoastingMode()
	{
		return distanceInCoastingMode;
	}

	@Override
	public Duration getDurationInCoastingMode()
	{
		return durationInCoastingMode;
	}

	@Override
	public Duration getDurationInOptimalEngineSpeed()
	{
		return durationInOptimalEngineSpeed;
	}

	/**
	 * The IncludeCruiseControl coasting distance is never chosen by this selector, whatever the
	 * version.
	 */
	@Override
	public Double getDistanceInCoastingModeBestFmsVersion()
	{
		// When the reported version is FMS2 or later, the FMS2 field is returned even if it is
		// null; there is no fallback to the older value. When fmsVersion is null, the older value
		// is returned. It is an optional attribute and stays
		// null when it is absent from the XML.
		return (fmsVersion != null && fmsVersion.isAtLeastVersion(FMSVersion.FMS2)) ? getDistanceInCoastingModeFms2() : getDistanceInCoastingMode();
	}

	@Override
	public Double getDistanceInEngineSpeedLimit()
	{
		return distanceInEngineSpeedLimit;
	}

	@Override
	public Duration getDurationInEngineSpeedLimit()
	{
		return durationInEngineSpeedLimit;
	}

	/**
	 * Example: with fmsVersion null this returns durationInEngineSpeedLimit even when
	 * durationInEngineSpeedLimitFms2 holds a value.
	 */
	@Override
	public Duration getDurationInEngineSpeedLimitBestFmsVersion()
	{
		// Same selection rule as the coasting distance: FMS2 or later returns the FMS2 duration,
		// with no fallback, and a null fmsVersion selects the older duration.
		return (fmsVersion != null && fmsVersion.isAtLeastVersion(FMSVersion.FMS2)) ? getDurationInEngineSpeedLimitFms2() : getDurationInEngineSpeedLimit();
	}

	@Override
	public Duration getDurationInExtremeEngineSpeedLimit()
	{
		return durationInExtremeEngineSpeedLimit;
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
	public Double getDistanceInSpeedLimit()
	{
		return distanceInSpeedLimit;
	}

	@Override
	public Duration getDurationInSpeedLimit()
	{
		return durationInSpeedLimit;
	}

	/**
	 * The distance counterparts, distanceInSpeedLimit and distanceInSpeedLimitFms2, have no such
	 * selector and are read through their own getters.
	 */
	@Override
	public Duration getDurationInSpeedLimitBestFmsVersion()
	{
		// Same selection rule as the coasting distance: FMS2 or later returns the FMS2 duration,
		// with no fallback, and a null fmsVersion selects the older duration.
		return (fmsVersion != null && fmsVersion.isAtLeastVersion(FMSVersion.FMS2)) ? getDurationInSpeedLimitFms2() : getDurationInSpeedLimit();
	}

	@Override
	public Duration getDurationInExtremeSpeedLimit()
	{
		return durationInExtremeSpeedLimit;
	}

	@Override
	public Double getDistanceWithCruiseControl() {
		return distanceWithCruiseControl;
	}

	@Override
	public Double getDistanceWithoutCruiseControl() {
		return distanceWithoutCruiseControl;
	}

	@Override
	public Double getDownAltitudeDifference()
	{
		return downAltitudeDifference;
	}

	@Override
	public String getDriverCardNumber()
	{
		return driverCardNumber;
	}

	@Override
	public String getDriverPIN()
	{
		return driverPIN;
	}

	@Override
	public RankingData getDrivingInEngineSpeedLimitPercentage()
	{
		return ecoClusterCalculator.getDrivingInEngineSpeedLimitPercentage();
	}

	@Override
	public RankingData getDrivingInSpeedLimitPercentage()
	{
		return ecoClusterCalculator.getDrivingInSpeedLimitPercentage();
	}

	@Override
	public Duration getDrivingTime()
	{
		return drivingTime;
	}
	
	@Override
	public Duration getDrivingTimeWithPTO() {
		return drivingTimeWithPTO;
	}

	/**
	 * Comes from the calculator, unlike getDrivingTime and getEngineRuntime, which return stored
	 * fields; the two kinds are not interchangeable.
	 */
	@Override
	public Duration getDuration()
	{
		return ecoClusterCalculator.getDuration();
	}

	@Override
	public Duration getDurationWithHeavyBreaking() {
		return heavyBreakingDuration;
	}

	@Override
	public RankingData getEcoDrivingRanking()
	{
		return ecoClusterCalculator.getEcoDrivingRanking();
	}

	@Override
	public Date getEndDeviceTime()
	{
		return endDeviceTime;
	}

	/**
	 * Formats endTime through DateUtilities; endDeviceTime is not used here.
	 */
	@Override
	public String getEndTimeAsString()
	{
		return DateUtilities.toString(endTime);
	}

	@Override
	public Double getEndTotalFuel() {
		return endTotalFuel;
	}

	@Override
	public Double getEndEngingeHours() {
		return endEngineHours;
	}

	@Override
	public Double getStartTotalFuel() {
		return startTotalFuel;
	}

	@Override
	public Double getStartEngineHours() {
		return startEngineHours;
	}

	@Override
	public Double getEndFuelLevel() {
		return endFuelLevel;
	}

	@Override
	public Double getStartFuelLevel() {
		return startFuelLevel;
	}

	@Override
	public Double getEndOdometer() {
		return endOdometer;
	}

	@Override
	public Double getStartOdometer() {
		return startOdometer;
	}

	@Override
	public Double getEndLatitude()
	{
		return endLatitude;
	}

	@Override
	public Double getEndLongitude()
	{
		return endLongitude;
	}

	@Override
	public Date getEndTime()
	{
		return endTime;
	}

	@Override
	public Duration getEngineRuntime()
	{
		return engineRuntime;
	}

	@Override
	public Duration getEngineRuntimeAtStanding()
	{
		return engineRuntimeAtStanding;
	}

	@Override
	public Duration getEngineRuntimeAtStandingWithHighEngineSpeed()
	{
		return engineRuntimeAtStandingWithHighEngineSpeed;
	}

	@Override
	public Duration getEngineRuntimeAtStandingWithPTO() {
		return engineRuntimeAtStandingWithPTO;
	}

	@Override
	public Duration getEngineRuntimeWithAuxiliaryDriveSystem() {
		return engineRuntimeWithPTO;
	}

	@Override
	public Duration getEngineRuntimeWithCruiseControl() {
		return engineRuntimeWithCruiseControl;
	}
	
	@Override
	public RankingData getEngineRuntimeAtStandingPercentage()
	{
		return ecoClusterCalculator.getEngineRuntimeAtStandingPercentage();
	}

	@Override
	public FMSVersion getFmsVersion()
	{
		return fmsVersion;
	}

	@Override
	public Double getFuelConsumptionAtStanding()
	{
		return fuelConsumptionAtStanding;
	}

	@Override
	public Double getFuelConsumptionAtStandingWithHighEngineSpeed()
	{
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
	public Integer getHeavyBrakeCount() {
		return heavyBrakeCount;
	}

	@Override
	public RankingData getHeavyBrakingPercentage()
	{
		return ecoClusterCalculator.getHeavyBrakingPercentage();
	}

	@Override
	public Duration getImprovedPreventiveDrivingBreakingTime()
	{
		return improvedPreventiveDrivingBreakingTime;
	}

	@Override
	public RankingData getImprovedPreventiveDrivingPercentage()
	{
		return ecoClusterCalculator.getImprovedPreventiveDrivingPercentage();
	}

	@Override
	public Duration getImprovedPreventiveDrivingTotalTime()
	{
		return improvedPreventiveDrivingTotalTime;
	}

	@Override
	public Integer getMaxEngineSpeed()
	{
		return maxEngineSpeed;
	}

	@Override
	public Integer getNullStopCount()
	{
		return nullStopCount;
	}

	@Override
	public Duration getPreventiveDrivingBreakingTime()
	{
		return preventiveDrivingBreakingTime;
	}

	@Override
	public RankingData getPreventiveDrivingPercentage()
	{
		return ecoClusterCalculator.getPreventiveDrivingPercentage();
	}

	@Override
	public Duration getPreventiveDrivingTotalTime()
	{
		return preventiveDrivingTotalTime;
	}

	@Override
	public Double getRefuelAdBlue()
	{
		return refuelAdBlue;
	}

	@Override
	public Double getRefuelDiesel()
	{
		return refuelDiesel;
	}

	/**
	 * Standing time is computed by the calculator; there is no stored standing-time field on this
	 * message.
	 */
	@Override
	public Duration getStandingTime()
	{
		return ecoClusterCalculator.getStandingTime();
	}

	@Override
	public Date getStartDeviceTime()
	{
		return startDeviceTime;
	}

	@Override
	public Date getStartTime()
	{
		return startTime;
	}

	/**
	 * Same formatting as getEndTimeAsString, applied to startTime rather than startDeviceTime.
	 */
	@Override
	public String getStartTimeAsString()
	{
		return DateUtilities.toString(startTime);
	}

	@Override
	public Double getStartLatitude()
	{
		return startLatitude;
	}

	@Override
	public Double getStartLongitude()
	{
		return startLongitude;
	}

	@Override
	public Integer getStopCount()
	{
		return stopCount;
	}

	@Override
	public Duration getKickdownTime()
	{
		return kickdownTime;
	}

	@Override
	public Double getDistanceWithRecommendedCruiseControlSpeed() {
		return distanceWithRecommendedCruiseControlSpeed;
	}

	@Override
	public Double getDistanceWithoutRecommendedCruiseControlSpeed() {
		return distanceWithoutRecommendedCruiseControlSpeed;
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
	public Duration getDrivingTimeWithCruiseControl() {
		return drivingTimeWithCruiseControl;
	}

	@Override
	public Duration getDrivingTimeWithRecommendedCruiseControlSpeed() {
		return drivingTimeWithRecommendedCruiseControlSpeed;
	}

	@Override
	public Duration getDrivingTimeWithoutRecommendedCruiseControlSpeed() {
		return drivingTimeWithoutRecommendedCruiseControlSpeed;
	}

	@Override
	public Duration getDrivingTimeWithoutCruiseControl() {
		return drivingTimeWithoutCruiseControl;
	}

	@Override
	public Duration getDrivingTimeOverRecommendedCruiseControlSpeed() {
		return drivingTimeOverRecommendedCruiseControlSpeed;
	}

	@Override
	public Duration getDurationRetarderActivatedByDriver() {
		return durationRetarderActivatedByDriver;
	}

	/**
	 * Delegated total, separate from the stored distance returned by getDistance.
	 */
	@Override
	public Double getTotalDistance()
	{
		return ecoClusterCalculator.getTotalDistance();
	}

	/**
	 * Total fuel consumption is delegated as well; the stored startTotalFuel and endTotalFuel
	 * values are returned unchanged by their own getters.
	 */
	@Override
	public Double getTotalFuelConsumption()
	{
		return ecoClusterCalculator.getTotalFuelConsumption();
	}

	@Override
	public Double getUpAltitudeDifference()
	{
		return upAltitudeDifference;
	}

	/**
	 * vehicleID is not declared in this class; it is an inherited field, read and written here to
	 * satisfy IEcoCluster.
	 */
	@Override
	public Integer getVehicleID()
	{
		return vehicleID;
	}

	@Override
	public String getVehiclePIN()
	{
		return vehiclePIN;
	}

	/**
	 * Reports the flag set by setIsDemoMode; a freshly constructed message starts with false.
	 */
	@Override
	public boolean isDemoMode()
	{
		return demoMode;
	}

	@Override
	public void setBrakeCount(Integer brakeCount)
	{
		this.brakeCount = brakeCount;
	}

	@Override
	public void setBrakeDistance(Double brakeDistance) {
		this.brakeDistance = brakeDistance;
	}

	@Override
	public void setDistanceWithCruiseControl(Double distanceWithCruiseControlLocal) {
		distanceWithCruiseControl =  distanceWithCruiseControlLocal;
	}

	@Override
	public void setDistanceWithoutCruiseControl(Double distanceWithoutCruiseControlLocal) {
		distanceWithoutCruiseControl = distanceWithoutCruiseControlLocal;
	}

	@Override
	public void setBrakeDuration(Duration brakeDuration)
	{
		this.brakeDuration = brakeDuration;
	}

	@Override
	public void setCustomerID(Integer customerID)
	{
		this.customerID = customerID;
	}

	@Override
	public void setDistance(Double distance)
	{
		this.distance = distance;
	}

	@Override
	public void setDistanceInCoastingMode(Double distanceInCoastingMode)
	{
		this.distanceInCoastingMode = distanceInCoastingMode;
	}

	@Override
	public void setDurationInOptimalEngineSpeed(Duration durationInOptimalEngineSpeed)
	{
		this.durationInOptimalEngineSpeed = durationInOptimalEngineSpeed;
	}

	@Override
	public void setDistanceInEngineSpeedLimit(Double distanceInEngineSpeedLimit)
	{
		this.distanceInEngineSpeedLimit = distanceInEngineSpeedLimit;
	}

	@Override
	public void setDurationInEngineSpeedLimit(Duration durationInEngineSpeedLimit)
	{
		this.durationInEngineSpeedLimit = durationInEngineSpeedLimit;
	}

	@Override
	public void setDurationInExtremeEngineSpeedLimit(Duration durationInExtremeEngineSpeedLimit)
	{
		this.durationInExtremeEngineSpeedLimit = durationInExtremeEngineSpeedLimit;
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
	public void setDistanceInSpeedLimit(Double distanceInSpeedLimit)
	{
		this.distanceInSpeedLimit = distanceInSpeedLimit;
	}

	@Override
	public void setDurationInSpeedLimit(Duration durationInSpeedLimit)
	{
		this.durationInSpeedLimit = durationInSpeedLimit;
	}

	@Override
	public void setDurationInExtremeSpeedLimit(Duration durationInExtremeSpeedLimit)
	{
		this.durationInExtremeSpeedLimit = durationInExtremeSpeedLimit;
	}

	@Override
	public void setDistanceWithRecommendedCruiseControlSpeed(Double distanceWithRecommendedCruiseControlSpeed) {
		this.distanceWithRecommendedCruiseControlSpeed = distanceWithRecommendedCruiseControlSpeed;
	}

	@Override
	public void setDistanceWithoutRecommendedCruiseControlSpeed(Double distanceWithoutRecommendedCruiseControlSpeed) {
		this.distanceWithoutRecommendedCruiseControlSpeed=distanceWithoutRecommendedCruiseControlSpeed;
	}

	@Override
	public void setDistanceOverRecommendedCruiseControlSpeed(Double distanceOverRecommendedCruiseControlSpeed) {
		this.distanceOverRecommendedCruiseControlSpeed=distanceOverRecommendedCruiseControlSpeed;
	}

	@Override
	public void setDistanceRetarderActivatedByDriver(Double distanceRetarderActivatedByDriver) {
		this.distanceRetarderActivatedByDriver=distanceRetarderActivatedByDriver;
	}

	@Override
	public void setDownAltitudeDifference(Double downAltitudeDifference)
	{
		this.downAltitudeDifference = downAltitudeDifference;
	}

	@Override
	public void setDriverCardNumber(String driverCardNumber)
	{
		this.driverCardNumber = driverCardNumber;
	}

	@Override
	public void setDriverPIN(String driverPIN)
	{
		this.driverPIN = driverPIN;
	}

	@Override
	public void setDrivingTime(Duration drivingTime)
	{
		this.drivingTime = drivingTime;
	}

	/**
	 * Despite the parameter name, only drivingTimeWithPTO is written; drivingTime keeps its value.
	 */
	@Override
	public void setDrivingTimeWithPTO(Duration drivingTime)
	{
		this.drivingTimeWithPTO = drivingTime;
	}

	@Override
	public void setDrivingTimeWithCruiseControl(Duration drivingTimeWithCruiseControl) {
		this.drivingTimeWithCruiseControl = drivingTimeWithCruiseControl;
	}

	@Override
	public void setDrivingTimeWithRecommendedCruiseControlSpeed(Duration drivingTimeWithRecommendedCruiseControlSpeed) {
		this.drivingTimeWithRecommendedCruiseControlSpeed=drivingTimeWithRecommendedCruiseControlSpeed;
	}

	@Override
	public void setDrivingTimeWithoutRecommendedCruiseControlSpeed(Duration drivingTimeWithoutRecommendedCruiseControlSpeed) {
		this.drivingTimeWithoutRecommendedCruiseControlSpeed=drivingTimeWithoutRecommendedCruiseControlSpeed;
	}

	@Override
	public void setDrivingTimeWithoutCruiseControl(Duration drivingTimeWithoutCruiseControl) {
		this.drivingTimeWithoutCruiseControl=drivingTimeWithoutCruiseControl;
	}

	@Override
	public void setDrivingTimeOverRecommendedCruiseControlSpeed(Duration drivingTimeOverRecommendedCruiseControlSpeed) {
		this.drivingTimeOverRecommendedCruiseControlSpeed=drivingTimeOverRecommendedCruiseControlSpeed;
	}

	@Override
	public void setDurationRetarderActivatedByDriver(Duration durationRetarderActivatedByDriver) {
		this.durationRetarderActivatedByDriver=durationRetarderActivatedByDriver;
	}

	@Override
	public void setDurationWithHeavyBreaking(Duration heavyBreakingDuration) {
		this.heavyBreakingDuration = heavyBreakingDuration;
	}

	/**
	 * Nothing is stored on the message: the cluster goes straight to the calculator, whose results
	 * are reachable only through the delegating getters.
	 */
	@Override
	public void setEcoCluster(IEcoCluster value)
	{
		ecoClusterCalculator.setEcoCluster(value);
	}

	@Override
	public void setEndDeviceTime(Date endDeviceTime)
	{
		this.endDeviceTime = endDeviceTime;
	}

	@Override
	public void setEndTotalFuel(Double Value){
		this.endTotalFuel = Value;
	}

	@Override
	public void setEndEngingeHours(Double Value){
		this.endEngineHours = Value;
	}

	@Override
	public void setStartTotalFuel(Double Value){
		this.startTotalFuel = Value;
	}

	@Override
	public void setStartEngineHours(Double Value){
		this.startEngineHours = Value;
	}

	@Override
	public void setEndFuelLevel(Double endFuelLevelLocal) {this.endFuelLevel=endFuelLevelLocal;}

	@Override
	public void setStartFuelLevel(Double startFuelLevelLocal) {this.startFuelLevel=startFuelLevelLocal;}

	@Override
	public void setEndOdometer(Double endOdometer)
	{
		this.endOdometer = endOdometer;
	}

	@Override
	public void setStartOdometer(Double startOdometer)
	{
		this.startOdometer = startOdometer;
	}

	@Override
	public void setEndLatitude(Double endLatitude)
	{
		this.endLatitude = endLatitude;
	}

	@Override
	public void setEndLongitude(Double endLongitude)
	{
		this.endLongitude = endLongitude;
	}

	@Override
	public void setEndTime(Date endTime)
	{
		this.endTime = endTime;
	}

	@Override
	public void setEngineRuntime(Duration engineRuntime)
	{
		this.engineRuntime = engineRuntime;
	}

	@Override
	public void setEngineRuntimeAtStanding(Duration engineRuntimeAtStanding)
	{
		this.engineRuntimeAtStanding = engineRuntimeAtStanding;
	}

	/**
	 * The parameter is named after the plain standing runtime, but only
	 * engineRuntimeAtStandingWithPTO is written; engineRuntimeAtStanding is set by its own setter.
	 */
	@Override
	public void setEngineRuntimeAtStandingWithPTO(Duration engineRuntimeAtStanding)
	{
		this.engineRuntimeAtStandingWithPTO = engineRuntimeAtStanding;
	}

	@Override
	public void setEngineRuntimeAtStandingWithHighEngineSpeed(Duration engineRuntimeAtStandingWithHighEngineSpeed)
	{
		this.engineRuntimeAtStandingWithHighEngineSpeed = engineRuntimeAtStandingWithHighEngineSpeed;
	}

	@Override
	public void setEngineRuntimeWithCruiseControl(Duration engineRuntimeWithCruiseControl) {
		this.engineRuntimeWithCruiseControl = engineRuntimeWithCruiseControl;
	}

	@Override
	public void setEngineRuntimeWithAuxiliaryDriveSystem(Duration engineRuntimeWithPTO) {
		this.engineRuntimeWithPTO = engineRuntimeWithPTO;
	}

	/**
	 * Takes effect on the next call of any BestFmsVersion getter, since they read this field each
	 * time. Example: if only distanceInCoastingMode is filled and the version is set to one for
	 * which isAtLeastVersion(FMS2) is true, getDistanceInCoastingModeBestFmsVersion changes from
	 * that value to null.
	 */
	@Override
	public void setFmsVersion(FMSVersion value)
	{
		fmsVersion = value;
	}

	@Override
	public void setFuelConsumptionAtStanding(Double fuelConsumptionAtStanding)
	{
		this.fuelConsumptionAtStanding = fuelConsumptionAtStanding;
	}

	@Override
	public void setFuelConsumptionAtStandingWithoutPto(Double fuelConsumptionAtStandingWithoutPTO)
	{
		this.fuelConsumptionAtStandingWithoutPto = fuelConsumptionAtStandingWithoutPTO;
	}

	@Override
	public void setFuelConsumptionAtStandingWithHighEngineSpeed(Double fuelConsumptionAtStandingWithHighEngineSpeed)
	{
		this.fuelConsumptionAtStandingWithHighEngineSpeed = fuelConsumptionAtStandingWithHighEngineSpeed;
	}

	@Override
	public void setFuelConsumptionWithCruiseControl(Double fuelConsumptionWithCruiseControlLocal) {
		this.fuelConsumptionWithCruiseControl=fuelConsumptionWithCruiseControlLocal;
	}

	@Override
	public void setFuelConsumptionWithPto(Double fuelConsumptionWithPtoLocal) {
		this.fuelConsumptionWithPto=fuelConsumptionWithPtoLocal;
	}

	@Override
	public void setFuelConsumptionWithoutCruiseControl(Double fuelConsumptionWithoutCruiseControlLocal) {
		this.fuelConsumptionWithoutCruiseControl=fuelConsumptionWithoutCruiseControlLocal;
	}

	@Override
	public void setHeavyBrakeCount(Integer heavyBrakeCount) {
		this.heavyBrakeCount = heavyBrakeCount;
	}

	@Override
	public void setImprovedPreventiveDrivingBreakingTime(Duration improvedPreventiveDrivingBreakingTime)
	{
		this.improvedPreventiveDrivingBreakingTime = improvedPreventiveDrivingBreakingTime;
	}

	@Override
	public void setImprovedPreventiveDrivingTotalTime(Duration improvedPreventiveDrivingTotalTime)
	{
		this.improvedPreventiveDrivingTotalTime = improvedPreventiveDrivingTotalTime;
	}

	/**
	 * There is no matching setter to turn demo mode off; once called, isDemoMode returns true for
	 * the rest of this object's life.
	 */
	@Override
	public void setIsDemoMode()
	{
		demoMode = true;
	}

	@Override
	public void setKickdownTime(Duration kickdownTime)
	{
		this.kickdownTime = kickdownTime;
	}

	@Override
	public void setMaxEngineSpeed(Integer maxEngineSpeed)
	{
		this.maxEngineSpeed = maxEngineSpeed;
	}

	@Override
	public void setNullStopCount(Integer nullStopCount)
	{
		this.nullStopCount = nullStopCount;
	}

	/**
	 * Like setEcoCluster, the persistencer is kept only by the calculator, not by the message.
	 */
	@Override
	public void setPersistencer(IExtendedPersistencer persistencer)
	{
		ecoClusterCalculator.setPersistencer(persistencer);
	}

	@Override
	public void setPreventiveDrivingBreakingTime(Duration preventiveDrivingBreakingTime)
	{
		this.preventiveDrivingBreakingTime = preventiveDrivingBreakingTime;
	}

	@Override
	public void setPreventiveDrivingTotalTime(Duration preventiveDrivingTotalTime)
	{
		this.preventiveDrivingTotalTime = preventiveDrivingTotalTime;
	}

	@Override
	public void setRefuelAdBlue(Double refuelAdBlue)
	{
		this.refuelAdBlue = refuelAdBlue;
	}

	@Override
	public void setRefuelDiesel(Double refuelDiesel)
	{
		this.refuelDiesel = refuelDiesel;
	}

	@Override
	public void setStartDeviceTime(Date startDeviceTime)
	{
		this.startDeviceTime = startDeviceTime;
	}

	@Override
	public void setStartLatitude(Double startLatitude)
	{
		this.startLatitude = startLatitude;
	}

	@Override
	public void setStartLongitude(Double startLongitude)
	{
		this.startLongitude = startLongitude;
	}

	@Override
	public void setStartTime(Date startTime)
	{
		this.startTime = startTime;
	}

	@Override
	public void setStopCount(Integer stopCount)
	{
		this.stopCount = stopCount;
	}

	@Override
	public void setUpAltitudeDifference(Double upAltitudeDifference)
	{
		this.upAltitudeDifference = upAltitudeDifference;
	}

	/**
	 * Writes the inherited vehicleID field read by getVehicleID.
	 */
	@Override
	public void setVehicleID(Integer vehicleID)
	{
		this.vehicleID = vehicleID;
	}

	@Override
	public void setVehiclePIN(String vehiclePIN)
	{
		this.vehiclePIN = vehiclePIN;
	}

	/**
	 * The FMS2 setters leave the older fields untouched, so a message can carry both values at
	 * once; the BestFmsVersion getters choose between them.
	 */
	@Override
	public void setDistanceInCoastingModeFms2(Double distanceInCoastingModeFms2)
	{
		this.distanceInCoastingModeFms2 = distanceInCoastingModeFms2;
	}

	@Override
	public void setDistanceInCoastingModeFms2IncludeCruiseControl(Double distanceInCoastingModeFms2IncludeCruiseControl)
	{
		this.distanceInCoastingModeFms2IncludeCruiseControl = distanceInCoastingModeFms2IncludeCruiseControl;
	}
	
	@Override
	public void setDistanceInEngineSpeedLimitFms2(Double distanceInEngineSpeedLimitFms2)
	{
		this.distanceInEngineSpeedLimitFms2 = distanceInEngineSpeedLimitFms2;
	}

	@Override
	public void setDistanceInSpeedLimitFms2(Double distanceInSpeedLimitFms2)
	{
		this.distanceInSpeedLimitFms2 = distanceInSpeedLimitFms2;
	}

	@Override
	public void setDurationInCoastingModeFms2IncludeCruiseControl(Duration durationInCoastingModeFms2IncludeCruiseControl)
	{
		this.durationInCoastingModeFms2IncludeCruiseControl = durationInCoastingModeFms2IncludeCruiseControl;
	}
	
	@Override
	public void setDurationInCoastingModeFms2(Duration durationInCoastingModeFms2)
	{
		this.durationInCoastingModeFms2 = durationInCoastingModeFms2;
	}

	@Override
	public void setDurationInEngineSpeedLimitFms2(Duration durationInEngineSpeedLimitFms2)
	{
		this.durationInEngineSpeedLimitFms2 = durationInEngineSpeedLimitFms2;
	}

	@Override
	public void setDurationInSpeedLimitFms2(Duration durationInSpeedLimitFms2)
	{
		this.durationInSpeedLimitFms2 = durationInSpeedLimitFms2;
	}

	@Override
	public Double getDistanceInCoastingModeFms2()
	{
		return distanceInCoastingModeFms2;
	}
	
	@Override
	public Double getDistanceInCoastingModeFms2IncludeCruiseControl()
	{
		return distanceInCoastingModeFms2IncludeCruiseControl;
	}
	
	@Override
	public Double getDistanceInEngineSpeedLimitFms2()
	{
		return distanceInEngineSpeedLimitFms2;
	}

	@Override
	public Double getDistanceInSpeedLimitFms2()
	{
		return distanceInSpeedLimitFms2;
	}

	@Override
	public Duration getDurationInCoastingModeFms2IncludeCruiseControl()
	{
		return durationInCoastingModeFms2IncludeCruiseControl;
	}
	
	@Override
	public Duration getDurationInCoastingModeFms2()
	{
		return durationInCoastingModeFms2;
	}
	
	@Override
	public Duration getDurationInEngineSpeedLimitFms2()
	{
		return durationInEngineSpeedLimitFms2;
	}
	
	@Override
	public Duration getDurationInSpeedLimitFms2()
	{
		return durationInSpeedLimitFms2;
	}

	/**
	 * ecoProtocolVersion is a free string kept apart from fmsVersion; nothing here parses it or
	 * uses it to pick fields.
	 */
	@Override
	public String getEcoProtocolVersion()
	{
		return ecoProtocolVersion;
	}

	/**
	 * clutchCount and clutchWithLoadCount are independent counters; no relation between them is
	 * enforced here.
	 */
	@Override
	public Integer getClutchCount()
	{
		return clutchCount;
	}
	@Override
	public Integer getClutchWithLoadCount()
	{
		return clutchWithLoadCount;
	}

	@Override
	public String getGroupedAcceleration()
	{
		return groupedAcceleration;
	}

	@Override
	public String getGroupedAcceleratorPedalPosition()
	{
		return groupedAcceleratorPedalPosition;
	}

	@Override
	public String getGroupedEngineSpeed()
	{
		return groupedEngineSpeed;
	}

	@Override
	public String getGroupedRetarderMode()
	{
		return groupedRetarderMode;
	}

	@Override
	public String getGroupedRetarderSelection()
	{
		return groupedRetarderSelection;
	}

	@Override
	public String getGroupedVehicleSpeed()
	{
		return groupedVehicleSpeed;
	}

	@Override
	public void setEcoProtocolVersion(String ecoProtocolVersion)
	{
		this.ecoProtocolVersion = ecoProtocolVersion;
	}

	@Override
	public void setClutchCount(Integer clutchCount)
	{
		this.clutchCount = clutchCount;
	}

	@Override
	public void setClutchWithLoadCount(Integer clutchWithLoadCount)
	{
		this.clutchWithLoadCount = clutchWithLoadCount;
	}

	@Override
	public void setGroupedAcceleration(String groupedAcceleration)
	{
		this.groupedAcceleration = groupedAcceleration;
	}

	@Override
	public void setGroupedAcceleratorPedalPosition(String groupedAcceleratorPedalPosition)
	{
		this.groupedAcceleratorPedalPosition = groupedAcceleratorPedalPosition;
	}

	@Override
	public void setGroupedEngineSpeed(String groupedEngineSpeed)
	{
		this.groupedEngineSpeed = groupedEngineSpeed;
	}

	@Override
	public void setGroupedRetarderMode(String groupedRetarderMode)
	{
		this.groupedRetarderMode = groupedRetarderMode;
	}

	@Override
	public void setGroupedRetarderSelection(String groupedRetarderSelection)
	{
		this.groupedRetarderSelection = groupedRetarderSelection;
	}

	@Override
	public void setGroupedVehicleSpeed(String groupedVehicleSpeed)
	{
		this.groupedVehicleSpeed = groupedVehicleSpeed;
	}

	/**
	 * Plain setter for the older coasting duration; the FMS2 duration has its own setter and is
	 * not changed here.
	 */
	@Override
	public void setDurationInCoastingMode(Duration value)
	{
		durationInCoastingMode = value;
	}

	/**
	 * Example: a list holding two TellTaleStateDurationsEntry objects, one other
	 * ITellTaleStateDurationsEntry implementation and a null leaves TellTaleStateDurations with
	 * the two matching entries, in their original order.
	 */
	@Override
	public void setTellTaleStateEntrys(ArrayList<ITellTaleStateDurationsEntry> telltaleDurationsEntrys) {
		// A new list is created on every call, so earlier entries are dropped rather than merged,
		// and an empty argument leaves an empty, non-null list.
		TellTaleStateDurations = new ArrayList<TellTaleStateDurationsEntry>();

		// A null argument makes this loop throw NullPointerException after the field has already
		// been replaced by the empty list above.
		for (ITellTaleStateDurationsEntry entry: telltaleDurationsEntrys) {
			// Only the concrete type the list holds can be stored, so other implementations are
			// skipped without any error; null elements fail instanceof and are skipped too.
			if(entry instanceof TellTaleStateDurationsEntry)
			{
				// The entry objects themselves are stored, not copies, so later changes to them
				// show up in this message.
				TellTaleStateDurations.add((TellTaleStateDurationsEntry)entry);
			}
		}
	}
}
