package de.obvitix.mobile.dtco.file.vehicle.parts.technicalData;

import de.obvitix.mobile.dtco.file.AbstractDtcoData;

/**
 * Technical data of a vehicle unit; each generation gives the identification of the unit.
 */
public abstract class AbstractTechnicalDataVehicleDtcoData extends AbstractDtcoData
{
	private static final long serialVersionUID = 6418395932480802281L;

	public abstract String getVuManufacturer();

	public abstract String getVuPartNumber();

	public abstract String getVuSoftwareVersion();
}
