package de.obvitix.mobile.dtco.model.driverInput;

import java.util.List;

/**
 * Where the analysis reads the drivers' declarations from.
 */
public interface IDriveAndRestDriverInputRepository {

	/**
	 * The declarations of the driver with this card number (DIN), oldest first.
	 */
	List<IDriveAndRestDriverInput> getDriverInputs(String driverDin);
}
