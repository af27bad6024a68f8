package de.obvitix.mobile.android.spedionapp.service.device.gps.intervall.driving;

/**
 * The values of the preference DRIVING_INTERVAL_GENERATOR_TYPE.
 */
public enum DrivingIntervalGeneratorType {
	NoDrivingIntervall,
	TimerDrivingIntervall,
	GpsDirectionDrivingIntervall,
	TimerAndGpsDirectionDrivingIntervall
}
