package de.obvitix.mobile.dtco.analysis;

import de.obvitix.mobile.base.utils.datetime.Duration;

/**
 * Turns the time left until the next limit into a state. With the default thresholds less than
 * 1 h left is WARNING, 0 or less CRITIAL and an hour or more over DISASTER.
 */
public class DriverAndRestStateAnalysator {

    private final DriveAndRestStateThresholds thresholds;

    public DriverAndRestStateAnalysator(DriveAndRestStateThresholds thresholds) {
	this.thresholds = thresholds;
    }

    /**
     * A value equal to a threshold falls into that threshold's state. Without thresholds or time
     * left the state is UNDEFINED.
     */
    public DriveAndRestState getState(Duration durationUntilNextExceeding) {
	if (thresholds == null || durationUntilNextExceeding == null) {
	    return DriveAndRestState.UNDEFINED;
	}
	if (!thresholds.disaster.isSmallerThan(durationUntilNextExceeding)) {
	    return DriveAndRestState.DISASTER;
	}
	if (!thresholds.critical.isSmallerThan(durationUntilNextExceeding)) {
	    return DriveAndRestState.CRITIAL;
	}
	if (!thresholds.warning.isSmallerThan(durationUntilNextExceeding)) {
	    return DriveAndRestState.WARNING;
	}
	return DriveAndRestState.OK;
    }
}
