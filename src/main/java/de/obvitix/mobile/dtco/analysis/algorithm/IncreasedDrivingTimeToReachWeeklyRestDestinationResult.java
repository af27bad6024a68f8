package de.obvitix.mobile.dtco.analysis.algorithm;

import de.obvitix.mobile.base.utils.datetime.Duration;

/**
 * Whether the driver declared extra driving to reach the place of the weekly rest, and the limit
 * that results.
 */
public class IncreasedDrivingTimeToReachWeeklyRestDestinationResult
{
	public boolean hasIncreasedDrivingTimeToReachWeeklyRestDestination;

	public Duration maxAllowedTotalDrivingDuration;
}
