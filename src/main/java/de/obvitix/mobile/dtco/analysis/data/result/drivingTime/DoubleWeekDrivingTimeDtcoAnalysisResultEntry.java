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
 * Result of the driving time analysis over two weeks.
 */
@Root
public class DoubleWeekDrivingTimeDtcoAnalysisResultEntry extends AbstractDtcoAnalysisResultEntry implements
		IRemainingDrivingDurationDtcoAnalysisResult
{
	/**
	 * Gets class version to identify potential incompatible caused by new binary versions 
	 */
	private static final long serialVersionUID = -2618193083927707063L;

	/**
	 * The start date of the double week this result is about.
	 */
	@Attribute
	public Date doubleWeekStartDate;
	
	
	/**
	 * The driving duration that had been driven inside the two-week period.
	 */
	@Attribute
	public Duration drivingDurationInDoubleWeek;
	
	/**
	 * Duration of the next needed rest.
	 */
	@Attribute
	public Duration nextRestDuration;	

	
	/**
	 * Gets the algorithm name that generated these analysis results.
	 * @return The algorithm name that generated these analysis results.
	 */
	@Override
	public DTCOAnalysisAlgorithmName getAlgoName() {
		
		return DTCOAnalysisAlgorithmName.DoubleWeekDrivingTime;
	}
	
	/**
	 * Gets how long we still can drive until a guideline violation might occur.
	 * @return The duration until next guideline violation will occur.
	 */
	@Override
	public Duration getDurationUntilNextExceeding() {
		
		// Same value as getRemainingDrivingDuration; only the two-week limit is checked here.
		return getRemainingDrivingDuration();
	}
	
	/**
	 * Gets the maximum duration that is allowed for an activity according to the guidelines.
	 * @return The duration that is allowed for the activity
	 */
	@Override
	public Duration getMaxAllowedDrivingDuration() {
		
		return DtcoActitityConstants.MaxAllowedDoubleWeekDrivingTime;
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
		
		// Stored per entry, unlike the limit, so whoever fills this result must assign it.
		return nextRestDuration;
	}

	/**
	 * Gets how long is left driving inside the current two-week period.
	 * 
	 * @return The remaining driving duration inside the two-week period.
	 */
	@Override
	@Attribute(required = false)
	public Duration getRemainingDrivingDuration()
	{
		// The limit comes from the fixed constant, not from a stored field, so an entry read back
		// from XML uses whatever the constant is at that time. drivingDurationInDoubleWeek has no
		// default and must be set before this is called.
		return new Duration(getMaxAllowedDrivingDuration(), this.drivingDurationInDoubleWeek);
	}
	/**
	 * On reading XML, the value written by the annotated getter arrives here and is dropped, so
	 * the remaining duration is always recomputed.
	 */
	@Attribute(required = false)
	public void setRemainingDrivingDuration(Duration remainingDrivingDuration)
	{
		//nothing to do. This only needs to be present so the annotated getter has a matching setter.
	}
}
