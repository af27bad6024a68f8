package de.obvitix.mobile.dtco.file.vehicle.parts.overview;

import de.obvitix.mobile.dtco.file.AbstractDtcoData;

import java.util.Date;

/**
 * What every generation's overview gives: the vehicle and the vehicle unit's time at download.
 */
public abstract class AbstractOverviewVehicleDtcoData extends AbstractDtcoData {

    private static final long serialVersionUID = 7781373916322391779L;

    public String vehicleIdentificationNumber;
    public String vehicleRegistrationNumber;
    public Date currentDateTime;
}
