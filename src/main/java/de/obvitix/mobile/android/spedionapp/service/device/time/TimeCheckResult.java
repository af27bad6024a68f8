/*
 * Immutable pair of state and measured times built by TimeCheck.run; an unreachable server yields
 * no result object at all, not a state.
 */
package de.obvitix.mobile.android.spedionapp.service.device.time;

/**
 * State and times of one time check.
 */
public class TimeCheckResult {

	private final TimeCheckState state;
	private final TimeInfos timeinfo;

	public TimeCheckResult(TimeCheckState state, TimeInfos timeinfo) {
		this.state = state;
		this.timeinfo = timeinfo;
	}

	public TimeCheckState getState() {
		return state;
	}

	public TimeInfos getTimeinfo() {
		return timeinfo;
	}
}
