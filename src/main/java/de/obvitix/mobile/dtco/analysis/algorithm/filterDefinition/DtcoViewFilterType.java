package de.obvitix.mobile.dtco.analysis.algorithm.filterDefinition;

/**
 * The analysis views (and their algorithms) a DtcoViewFilter can show or hide.
 */
public enum DtcoViewFilterType {
	DailyDriving, WeeklyDriving, DoubleWeeklyDriving, DrivingPause, DailyRest, WeeklyRest, DailyWork, WeeklyWork, WorkingPause, Summary
}
