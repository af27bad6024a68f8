package de.obvitix.mobile.android.spedionapp.service.device.time;

/**
 * Result of a time check: the device clock is right or wrong.
 */
public enum TimeCheckState {
	OK,
	WRONG
}
