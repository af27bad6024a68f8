package de.obvitix.mobile.dtco.file.vehicle.parts.technicalData.parts;

import de.obvitix.mobile.dtco.file.DecodeData;
import de.obvitix.mobile.dtco.file.parts.AbstractRecordWithVariableSize;
import de.obvitix.mobile.dtco.file.parts.FullCardNumber;

/**
 * VuITSConsentRecord (type 0x17), 20 bytes: card number and generation (19) and whether the
 * driver consented to the use of personal data by ITS (1).
 */
public class VuITSConsentRecord extends AbstractRecordWithVariableSize
{
	private static final long serialVersionUID = -5935186218990624547L;

	public FullCardNumber cardNumber = new FullCardNumber();
	public int cardGeneration;
	public boolean consent;

	@Override
	public void decode(final DecodeData in)
	{
		final int start = in.offset;
		cardNumber.decode( in );
		cardGeneration = getInt( in, 1 );
		consent = getBool( in );
		skipToEndOfRecord( in, start );
	}

	@Override
	public int getRecordType()
	{
		return 0x17;
	}
}
