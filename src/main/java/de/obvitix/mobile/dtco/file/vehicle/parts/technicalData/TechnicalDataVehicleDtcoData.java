/*
 * Decodes one technical-data block by handing the whole input to a single VuIdentification. It
 * answers the manufacturer, part number and software version lookups from that record, returning
 * null wherever a link in the chain is missing.
 */
package de.obvitix.mobile.dtco.file.vehicle.parts.technicalData;

import de.obvitix.mobile.dtco.file.DecodeData;
import de.obvitix.mobile.dtco.file.vehicle.VehiclePartIdentifier;
import de.obvitix.mobile.dtco.file.vehicle.parts.technicalData.parts.VuIdentification;

public class TechnicalDataVehicleDtcoData extends AbstractTechnicalDataVehicleDtcoData
{
	public static VehiclePartIdentifier TechnicalData_IDENTIFICATION = new VehiclePartIdentifier( new byte[]
		{
			0x76, 0x05
		} );



	public VuIdentification vuIdentification = new VuIdentification();



	@Override
	public void decode(final DecodeData in)
	{
		// The identification record reads all bytes for this block; nothing else in this class
		// consumes input.
		vuIdentification.decode( in );
	}


	@Override
	public String getVuManufacturer()
	{
		if (vuIdentification != null && vuIdentification.vuManufacturerName != null)
		{
			return (vuIdentification.vuManufacturerName.fullName);
		}
		return null;

	}



	@Override
	public String getVuPartNumber()
	{
		if (vuIdentification != null)
		{
			return (vuIdentification.vuPartNumber);
		}
		return null;
	}



	@Override
	public String getVuSoftwareVersion()
	{
		if (vuIdentification != null && vuIdentification.vuSoftwareIdentification != null)
		{
			return (vuIdentification.vuSoftwareIdentification.vuSoftwareVersion);
		}
		return null;
	}
}
