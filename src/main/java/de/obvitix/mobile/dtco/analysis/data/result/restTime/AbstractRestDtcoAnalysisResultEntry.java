package de.obvitix.mobile.dtco.analysis.data.result.restTime;

import de.obvitix.mobile.base.utils.datetime.Duration;
import de.obvitix.mobile.dtco.analysis.data.result.AbstractDtcoAnalysisResultEntry;
import de.obvitix.mobile.dtco.analysis.data.result.INextRestDurationDtcoAnalysisResult;

import java.util.Date;

import org.simpleframework.xml.Attribute;

/**
 * Base of the results about a rest: the rest running now, the time the analysis refers to and the
 * next rest the algorithm asks for.
 */
public abstract class AbstractRestDtcoAnalysisResultEntry extends AbstractDtcoAnalysisResultEntry implements INextRestDurationDtcoAnalysisResult
{
	private static final long serialVersionUID = 4455301484919006346L;

	/**
	 * The rest running at the end of the activities, or null.
	 */
	@Attribute(required = false)
	public Duration restDuration;

	/**
	 * The next rest the algorithm asks for; entries that work it out themselves override
	 * getNextRestDuration.
	 */
	@Attribute(required = false)
	public Duration nextRestDuration;

	/**
	 * The time the remaining durations are counted from: now, or the end of the last activity.
	 */
	@Attribute(required = false)
	private Date calculationTime;

	/**
	 * Gets the time that already has been used in the current period.
	 * @return Already used duration
	 */
	public abstract Duration getAlreadyUsedDuration();

	/**
	 * Gets the duration until the next rest is required.
	 * @return The duration until the next rest is required.
	 */
	public abstract Duration getDurationUntilNextRest();

	/**
	 * Gets the maximum duration that is allowed until the rest according to the guidelines.
	 * @return The duration that is allowed
	 */
	public abstract Duration getMaxAllowedDrivingDuration();

	public Date getCalculationTime()
	{
		return calculationTime;
	}

	public void setCalculationTime(Date calculationTime)
	{
		this.calculationTime = calculationTime;
	}

	@Override
	public Duration getNextRestDuration()
	{
		return nextRestDuration;
	}

	@Override
	public Duration getRestDuration()
	{
		return restDuration;
	}

	@Override
	public void setRestDuration(Duration restDuration)
	{
		this.restDuration = restDuration;
	}
}
