package de.obvitix.mobile.fms.algorithm.time;

import de.obvitix.mobile.fms.model.IFmsData;

import java.util.Date;

/**
 * Tracks activity phases and can be used to check whether an 'active' state has
 * been in place for a specific amount of time.
 */
public class ThresholdTimeCalculator {

	final private long threshold;
	private boolean isInActivePhaseOrCurrentlyFinishingPhase = false;
	private Date startOfLastActivePhase = null;

	/**
	 * The threshold is in milliseconds and is compared against timestamp differences.
	 */
	public ThresholdTimeCalculator(long threshold) {
		this.threshold = threshold;
	}

	/**
	 * Called to indicate activity / inactivity.
	 *
	 * @param fmsData
	 *            The data whose timestamp marks the start of an active phase
	 * @param isActive
	 *            Whether the state is currently active
	 */
	public void checkThresholds(IFmsData fmsData, boolean isActive) {
		if (isActive) {
			if (!this.isInActivePhaseOrCurrentlyFinishingPhase) {
				this.isInActivePhaseOrCurrentlyFinishingPhase = true;
				// The start is recorded only on the transition into an active phase.
				this.startOfLastActivePhase = fmsData.getTimestampOfFmsData();
			}
		} else {
			// The start survives one inactive sample and is cleared on the second in a row. Active
			// at 0 s then inactive at 8 s keeps 0 s; another inactive sample at 10 s clears it.
			if (!this.isInActivePhaseOrCurrentlyFinishingPhase) {
				this.startOfLastActivePhase = null;
			}
			this.isInActivePhaseOrCurrentlyFinishingPhase = false;
		}
	}

	/**
	 * Get the time of the last active phase.
	 * 
	 * The duration is constrained to the window start time.
	 * 
	 * @param windowStart
	 *            The start of the window to work on
	 * @param now
	 *            The end of the window to work on
	 * @return The time of the last active phase in milliseconds, or null if no
	 *         phase has been detected.
	 */
	public Long getDurationSinceLastActivePhase(Date windowStart, Date now) {
		if (this.startOfLastActivePhase != null) {
			// Measured from the phase start, not its end, clipped to the window. Start 100 s,
			// window start 120 s and now 150 s give 30000 ms.
			final Long timeSinceActivity = now.getTime() - Math.max(this.startOfLastActivePhase.getTime(), windowStart.getTime());
			return timeSinceActivity;
		} else {
			/*
			 * No activity has been detected, therefore return null.
			 */
			return null;
		}
	}

	/**
	 * Returns true whenever an active phase is known which started at least the configured
	 * threshold before the given timestamp.
	 *
	 * @param now the current timestamp
	 * @return See above
	 */
	public boolean wasActiveLongEnough(Date now) {
		// The window is not applied here.
		return this.startOfLastActivePhase != null && (now.getTime() - this.startOfLastActivePhase.getTime()) >= this.threshold;
	}
}
