package de.obvitix.mobile.dtco.analysis;

/**
 * How close the driver is to the next limit, judged against the DriveAndRestStateThresholds.
 */
public enum DriveAndRestState {
    /**
     * No state could be given (no thresholds or no result).
     */
    UNDEFINED,
    /**
     * More time left than the warning threshold.
     */
    OK,
    WARNING,
    CRITIAL,
    DISASTER
}
