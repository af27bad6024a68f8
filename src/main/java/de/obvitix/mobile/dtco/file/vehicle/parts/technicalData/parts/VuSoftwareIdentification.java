/*
 * Decodes the software part of a VU identification: four ASCII characters of version, then a date,
 * both read from the shared cursor. VuIdentification calls it between the serial number and the
 * manufacturing date.
 */
package de.obvitix.mobile.dtco.file.vehicle.parts.technicalData.parts;

import de.obvitix.mobile.dtco.file.AbstractDtcoData;
import de.obvitix.mobile.dtco.file.DecodeData;

import java.util.Date;

/**
 * VuSoftwareIdentification, 8 bytes: software version (4 characters) and installation date.
 */
public class VuSoftwareIdentification extends AbstractDtcoData
{
	private static final long serialVersionUID = -3683064066283212963L;

	public String vuSoftwareVersion;
	public Date vuSoftInstallationDate;

	@Override
	public void decode(final DecodeData in)
	{
		vuSoftwareVersion = getASCIIString( in, 4 );
		vuSoftInstallationDate = getDate( in );
	}
}
