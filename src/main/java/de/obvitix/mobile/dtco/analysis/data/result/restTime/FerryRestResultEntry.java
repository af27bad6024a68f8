package de.obvitix.mobile.dtco.analysis.data.result.restTime;

import de.obvitix.mobile.base.utils.datetime.Duration;

import java.io.Serializable;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * A daily rest taken on a ferry or train: the rest taken so far and the interruptions by other
 * activities (at most two, one hour in total).
 */
@Root
public class FerryRestResultEntry implements Serializable
{
	private static final long serialVersionUID = -6155417786564813838L;

	@Attribute(required = false)
	private Duration durationOfPause;

	@Attribute(required = false)
	private Duration durationOfInterruption;

	@Attribute
	private int interruptionCount;

	public Duration getDurationOfPause()
	{
		return durationOfPause;
	}

	public void setDurationOfPause(Duration durationOfPause)
	{
		this.durationOfPause = durationOfPause;
	}

	public Duration getDurationOfInterruption()
	{
		return durationOfInterruption;
	}

	public void setDurationOfInterruption(Duration durationOfInterruption)
	{
		this.durationOfInterruption = durationOfInterruption;
	}

	public int getInterruptionCount()
	{
		return interruptionCount;
	}

	public void setInterruptionCount(int interruptionCount)
	{
		this.interruptionCount = interruptionCount;
	}
}
