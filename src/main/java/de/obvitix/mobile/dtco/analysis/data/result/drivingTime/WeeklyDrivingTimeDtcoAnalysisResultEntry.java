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
 * Result of the weekly driving time analysis.
 */
@Root
public class WeeklyDrivingTimeDtcoAnalysisResultEntry extends AbstractDtcoAnalysisResultEntry implements
		IRemainingDrivingDurationDtcoAnalysisResult
{
	/**
	 * Gets class version to identify potential incompatible caused by new binary versions 
	 */
	private static final long serialVersionUID = -4953758241561958313L;

	/**
	 * The start date of the week this result is about.
	 */
	@Attribute
	public Date weekStartDate;
	
	/**
	 * The driving duration that had been driven inside the week.
	 */
	@Attribute
	public Duration drivingDurationInWeek;
	
	/**
	 * Gets a value indicating that the driving time has been increased to reach the destination
	 * of the weekly rest.
	 */
	@Attribute
	public boolean hasIncreasedDrivingTimeToReachWeeklyRestDestination;
	
	/**
	 * Duration of the next needed rest.
	 */
	@Attribute
	public Duration nextRestDuration;
	
	/**
	 * The maximal allowed driving duration in a week.
	 */
	public Duration maxAllowedDrivingDuration = DtcoActitityConstants.MaxAllowedWeeklyDrivingTime;

	/**
	 * Gets the algorithm name that generated these analysis results.
	 * @return The algorithm name that generated these analysis results.
	 */
	@Override
	public DTCOAnalysisAlgorithmName getAlgoName() {
		
		return DTCOAnalysisAlgorithmName.WeeklyDrivingTime;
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
		
		// The field is public and has no @Attribute, so it is not part of the XML form. After
		// reading, it holds the constant from its initializer, whatever limit was assigned when
		// the entry was written.
		return maxAllowedDrivingDuration;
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
		
		return nextRestDuration;
	}

	/**
	 * Gets how long is left driving inside the current week.
	 * 
	 * @return The remaining driving duration inside the current week.
	 */
	@Override
	@Attribute(required = false)
	public Duration getRemainingDrivingDuration()
	{
		// Recomputed on every call from the limit and drivingDurationInWeek; the latter has no
		// default and must be set first. Reassigning the limit field changes this result without
		// touching the stored week duration.
		return new Duration(getMaxAllowedDrivingDuration(), this.drivingDurationInWeek);
	}
	/**
	 * Receives the value written by the annotated getter on reading XML and drops it, so reading
	 * never overrides the computed remaining duration.
	 */
	@Attribute(required = false)
	public void setRemainingDrivingDuration(Duration remainingDrivingDuration)
	{
		//nothing to do. This only needs to be present so the annotated getter has a matching setter.
	}
}
