package de.obvitix.mobile.android.spedionapp.ui.driveAndRest.driverinput;

/**
 * Where the driver wants to take the weekly rest that the extended driving time is to reach.
 */
public enum DriveAndRestDriverInputDestination {
	DRIVERS_PLACE_OF_RESIDENCE,
	EMPLOYERS_OPERATIONAL_CENTRE
}
