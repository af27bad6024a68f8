package de.obvitix.mobile.dtco.analysis.data.result.drivingTime;

import de.obvitix.mobile.base.utils.datetime.Duration;
import de.obvitix.mobile.dtco.analysis.DtcoActitityConstants;
import de.obvitix.mobile.dtco.analysis.algorithm.DTCOAnalysisAlgorithmName;
import de.obvitix.mobile.dtco.analysis.data.result.AbstractDtcoAnalysisResultEntry;
import de.obvitix.mobile.dtco.analysis.data.result.IRemainingDrivingDurationDtcoAnalysisResult;

import java.util.Date;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * Result of the daily driving time analysis.
 */
@Root
public class DailyDrivingTimeDtcoAnalysisResultEntry extends AbstractDtcoAnalysisResultEntry implements
		IRemainingDrivingDurationDtcoAnalysisResult
{
	/**
	 * Part of the Java serialization format; changing it makes previously serialized entries
	 * unreadable.
	 */
	private static final long serialVersionUID = 3882252450891760502L;

	/**
	 * The start time of the driving period evaluated
	 */
	@Attribute
	public Date drivingPeridoStart;
	
	/**
	 * The end time of the driving period evaluated
	 */
	@Attribute
	public Date drivingPeridoEnd;
	
	/**
	 * The driving duration since the last rest time.
	 */
	@Attribute
	public Duration drivingDurationSinceLastRest = new Duration();
	
	/**
	 * The maximal allowed duration since last rest time.
	 */
	@Attribute
	public Duration maxAllowedDrivingDurationSinceLastRest;
	
	/**
	 * Gets a value indicating that the driving time has been increased to reach the destination
	 * of the weekly rest.
	 */
	@Attribute
	public boolean hasIncreasedDrivingTimeToReachWeeklyRestDestination;
	
	/**
	 * Gets the value indicating the number of extended driving durations that have already been used.
	 */
	@Attribute
	public int nrOfUsedExtendedDrivingDurations;
	
	/**
	 * Gets the algorithm name that generated these analysis results.
	 * @return The algorithm name that generated these analysis results.
	 */
	@Override
	public DTCOAnalysisAlgorithmName getAlgoName() {
		
		return DTCOAnalysisAlgorithmName.DailyDrivingTime;
	}
	
	/**
	 * Gets how long we still can drive until a guideline violation might occur.
	 * @return The duration until next guideline violation will occur.
	 */
	@Override
	public Duration getDurationUntilNextExceeding() {
		
		return getRemainingDrivingDuration();
	}
	
	/**
	 * Gets the maximum duration that is allowed for an activity according to the guidelines.
	 * @return The duration that is allowed for the activity
	 */
	@Override
	public Duration getMaxAllowedDrivingDuration() {
		
		return maxAllowedDrivingDurationSinceLastRest;
	}
	
	/**
	 * Gets the maximum duration that is allowed for an activity according to the guidelines.
	 * @return The duration that is allowed for the activity
	 */
	@Override
	public Duration getMaxAllowedDuration() {

		return getMaxAllowedDrivingDuration();
	}
	
	/**
	 * Gets the duration of the next required rest period.
	 * @return The duration of the next required rest period.
	 */
	@Override
	public Duration getNextRestDuration() {
		
		return DtcoActitityConstants.MinRestTimePerDay;
	}

	/**
	 * Gets how long is left driving until the maximal allowed driving duration
	 * since the last rest is reached.
	 * 
	 * @return The remaining driving duration since the last rest.
	 */
	@Override
	@Attribute(required = false)
	public Duration getRemainingDrivingDuration()
	{
		// Computed on every call from the two stored durations, so
		// maxAllowedDrivingDurationSinceLastRest must be assigned first; unlike
		// drivingDurationSinceLastRest it has no default. Example: 10 h allowed minus 7 h 30 min
		// driven gives 2 h 30 min, and driving past the limit gives a negative value.
		return new Duration(this.maxAllowedDrivingDurationSinceLastRest.getDuration() - this.drivingDurationSinceLastRest.getDuration());
	}
	/**
	 * The annotated getter writes the computed value into the XML. On reading, the value arrives
	 * here and is dropped, so it always comes from the stored fields.
	 */
	@Attribute(required = false)
	public void setRemainingDrivingDuration(Duration remainingDrivingDuration)
	{
		//nothing to do. This only needs to be present so the annotated getter has a matching setter.
	}

	/**
	 * Gets the remaining number of extended driving durations
	 * @return Remaining number or extended driving durations
	 */
	public int getRemainingExtendedDrivingDurations()
	{
		// This and isExtendedDrivingSessionAllowed share the limit of two, so change them
		// together. Example: one used leaves one, and a count above two gives a negative result.
		return 2 - this.nrOfUsedExtendedDrivingDurations;
	}
	
	/**
	 * Gets a value indicating that the current driving session can 
	 * be extended.
	 * 
	 * @return True here means that the driver can extend his driving session
	 */
	public boolean isExtendedDrivingSessionAllowed()
	{
		return this.nrOfUsedExtendedDrivingDurations < 2;
	}


}
