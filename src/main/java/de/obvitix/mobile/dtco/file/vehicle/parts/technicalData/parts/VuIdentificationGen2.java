package de.obvitix.mobile.dtco.file.vehicle.parts.technicalData.parts;

import de.obvitix.mobile.dtco.file.DecodeData;

/**
 * VuIdentification of the second generation (record type 0x19): approval number of 16
 * characters, then the generation and the ability (1 byte each).
 */
public class VuIdentificationGen2 extends VuIdentification
{
	private static final long serialVersionUID = -6002066327052693519L;

	public int vuGeneration;
	public int vuAbility;

	@Override
	protected void decodeApprovalAndFollowing(final DecodeData in)
	{
		vuApprovalNumber = getASCIIString( in, 16 );
		vuGeneration = getInt( in, 1 );
		vuAbility = getInt( in, 1 );
	}
}
