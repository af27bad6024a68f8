package de.obvitix.mobile.dtco.file.vehicle.parts.technicalData.parts;

import de.obvitix.mobile.dtco.file.DecodeData;

/**
 * VuIdentification of generation 2 version 2: as in generation 2, followed by the digital map
 * version (12 characters).
 */
public class VuIdentificationGen2v2 extends VuIdentificationGen2
{
	private static final long serialVersionUID = 2961282616262062797L;

	public String vuDigitalMapVersion;

	@Override
	protected void decodeApprovalAndFollowing(final DecodeData in)
	{
		super.decodeApprovalAndFollowing( in );
		vuDigitalMapVersion = getASCIIString( in, 12 );
	}
}
