package de.obvitix.mobile.android.spedionapp.service.communication.rest.exceptions;

import de.obvitix.mobile.android.spedionapp.model.data.Driver;

/**
 * The web service refused a message because no vehicle is assigned to the device. It carries the
 * driver the server has for the device (may be null). Not temporary: a vehicle login is needed.
 */
public class NoVehicleAssignedToDeviceRestfulSimpexException extends RestfulSimpexException {

    private static final long serialVersionUID = 2927810424373263528L;

    private final Driver driver;

    public NoVehicleAssignedToDeviceRestfulSimpexException(Driver driver) {
        super("Dem Geraet ist kein Fahrzeug zugeordnet.", null, false, -1);
        this.driver = driver;
    }

    public Driver getDriver() {
        return driver;
    }
}
