package de.obvitix.mobile.dtco.analysis.data.result.restTime;

import de.obvitix.mobile.base.utils.datetime.Duration;
import de.obvitix.mobile.dtco.analysis.DtcoActitityConstants;
import de.obvitix.mobile.dtco.analysis.algorithm.DTCOAnalysisAlgorithmName;

import java.util.Date;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * An analysis result about the driving pause being taken or not.
 */
@Root
public class DrivingPauseDtcoAnalysisResultEntry extends AbstractRestDtcoAnalysisResultEntry 
{
	/**
	 * Gets class version to identify potential incompatible caused by new binary versions 
	 */
	private static final long serialVersionUID = 6764830801063031130L;

	/**
	 * The end time of the driving pause
	 */
	@Attribute
	public Date pauseEndTime;
	
	/**
	 * Gets the driving duration since the last driving pause ended
	 */
	@Attribute
	public Duration drivingDurationSincePause;
	
	/**
	 * Gets a value indicating that this driving pause was split
	 */
	@Attribute
	public boolean wasSplitedPause;

	/**
	 * Gets the algorithm that identifies with these results.
	 * @return The algorithm that identifies with these results.
	 */
	@Override
	public DTCOAnalysisAlgorithmName getAlgoName() 
	{
		return DTCOAnalysisAlgorithmName.DrivingPause;
	}
	
	/**
	 * Gets the driving duration already used since the last pause.
	 * @return The already used driving duration.
	 */
	@Override
	public Duration getAlreadyUsedDuration()
	{
		// The same value that getDurationUntilNextRest subtracts from the limit, so used and
		// remaining always refer to the same driving duration.
		return this.drivingDurationSincePause;
	}
	
	
	/**
	 * Gets the duration until the continuing activity violates the regulation.
	 * @return The duration until the regulation is violated.
	 */
	@Override
	public Duration getDurationUntilNextExceeding() 
	{
		return getDurationUntilNextRest();
	}
	
	/**
	 * Gets the duration until a new rest is required.
	 * @return The duration until the next rest is required.
	 */
	@Override
	@Attribute(required = false)
	public Duration getDurationUntilNextRest()
	{
		// Recomputed from the fixed continuous-driving limit and drivingDurationSincePause, so the
		// limit cannot vary per entry and drivingDurationSincePause must be set first.
		// wasSplitedPause does not affect this result.
		return new Duration(DtcoActitityConstants.MaxAllowedContinousDrivingDuration, this.drivingDurationSincePause);
	}
	
	/**
	 * Gets the maximum duration that is allowed for an activity according to the guidelines.
	 * @return The duration that is allowed for the activity
	 */
	@Override
	public Duration getMaxAllowedDrivingDuration() 
	{
		return DtcoActitityConstants.MaxAllowedContinousDrivingDuration;
	}
	
	/**
	 * Gets the maximum duration that is allowed for an activity according to the guidelines.
	 * @return The duration that is allowed for the activity
	 */
	@Override
	public Duration getMaxAllowedDuration() 
	{
		return getMaxAllowedDrivingDuration();
	}

	
	/**
	 * On reading XML, the computed value written by the getter arrives here and is dropped.
	 */
	@Attribute(required=false)
	public void setDurationUntilNextRest(Duration durationUntilNextRest) {
		//nothing to do. This only needs to be present so the annotated getter has a matching setter.
	}
}
