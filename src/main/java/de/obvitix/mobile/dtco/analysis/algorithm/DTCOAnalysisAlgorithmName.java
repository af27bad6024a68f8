package de.obvitix.mobile.dtco.analysis.algorithm;

/**
 * Names the algorithm a result entry comes from.
 */
public enum DTCOAnalysisAlgorithmName
{
	DailyDrivingTime, WeeklyDrivingTime, DoubleWeekDrivingTime, DrivingPause, DailyRest, WeeklyRest, DailyWorkTime, WeeklyWorkTime, WorkingPause
}
