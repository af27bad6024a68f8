package de.obvitix.mobile.dtco.model.driverInput;

/**
 * What a driver declared for the drive and rest analysis.
 */
public enum DriveAndRestDriverInputType {

	/**
	 * The driver exceeds the daily or weekly driving time by up to one hour (two after a break of
	 * 30 minutes) to reach the place of his weekly rest.
	 */
	INCREASE_DRIVING_TIME_TO_REACH_WEEKLY_REST_DESTINATION
}
