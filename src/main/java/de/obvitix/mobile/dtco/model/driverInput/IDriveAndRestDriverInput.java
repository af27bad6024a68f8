package de.obvitix.mobile.dtco.model.driverInput;

import java.util.Date;

/**
 * A declaration a driver made, with the time and the driver card number (DIN).
 */
public interface IDriveAndRestDriverInput {

	Date getTimestamp();

	DriveAndRestDriverInputType getInputType();

	String getDriverDin();
}
