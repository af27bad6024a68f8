package de.obvitix.mobile.dtco.analysis;

import de.obvitix.mobile.base.utils.datetime.Duration;

/**
 * Limits of the driving and rest rules (EU regulation 561/2006) and of the working time rules
 * (directive 2002/15). The durations are shared instances: never change them, copy them.
 */
public class DtcoActitityConstants {

    // driving
    public static final Duration MaxAllowedContinousDrivingDuration = new Duration(4, 30, 0);
    public static final Duration MaxAllowedDrivingDurationPerDay = new Duration(9, 0, 0);
    public static final Duration MaxAllowedExtendedDrivingDurationPerDay = new Duration(10, 0, 0);
    public static final Duration MaxAllowedWeeklyDrivingTime = new Duration(56, 0, 0);
    public static final Duration MaxAllowedDoubleWeekDrivingTime = new Duration(90, 0, 0);

    /**
     * Extra driving allowed to reach the place of the weekly rest, and with a break of at least
     * 30 minutes right before it.
     */
    public static final Duration IncreasedDrivingTimeToReachWeeklyRestDestination = new Duration(1, 0, 0);
    public static final Duration IncreasedDrivingTimeToReachWeeklyRestDestinationAfterPause = new Duration(2, 0, 0);
    public static final Duration MinPauseBeforeIncreasedDrivingTime = new Duration(0, 30, 0);

    // breaks from driving: 45 minutes, or 15 minutes followed by 30 minutes
    public static final Duration DrivingPauseDuration = new Duration(0, 45, 0);
    public static final Duration DrivingPauseSplitedDurationPart1 = new Duration(0, 15, 0);
    public static final Duration DrivingPauseSplitedDurationPart2 = new Duration(0, 30, 0);

    // daily rest
    public static final Duration MinRestTimePerDay = new Duration(9, 0, 0);
    public static final Duration DailyRestNormalDuration = new Duration(11, 0, 0);
    public static final Duration DailyRestReducedDuration = new Duration(9, 0, 0);
    public static final Duration DailyRestSplitedDurationPart1 = new Duration(3, 0, 0);
    public static final Duration DailyRestSplitedDurationPart2 = new Duration(9, 0, 0);
    public static final Duration DailyRestFerryDuration = new Duration(11, 0, 0);
    public static final Duration DailyRestNormalDurationMultiDriverMode = new Duration(9, 0, 0);
    public static final Duration MaxDurationBetweenTwoDailyRests = new Duration(24, 0, 0);
    public static final Duration MaxDurationBetweenTwoDailyRestsInMultiDriverMode = new Duration(30, 0, 0);

    // weekly rest
    public static final Duration WeeklyRestNormalDuration = new Duration(45, 0, 0);
    public static final Duration WeeklyRestReducedDuration = new Duration(24, 0, 0);
    public static final Duration MaxDurationBetweenTwoWeeklyRests = new Duration(144, 0, 0);

    // working time
    public static final Duration MaxAllowedDailyWorkDuration = new Duration(10, 0, 0);
    public static final Duration MaxAllowedWeeklyWorkDuration = new Duration(60, 0, 0);
    public static final Duration MaxAllowedContinousWorkingDuration = new Duration(6, 0, 0);
    public static final Duration MaxAllowedWorkingDurationForShortPause = new Duration(9, 0, 0);
    public static final Duration WorkingPauseShortWorkingDay = new Duration(0, 30, 0);
    public static final Duration WorkingPauseLongWorkingDay = new Duration(0, 45, 0);
    public static final Duration MinSingleWorkingPauseDuration = new Duration(0, 15, 0);
}
