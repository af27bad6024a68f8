/*
 * Decodes a card record field by field from the shared cursor and reports record type 0x0E.
 */
package de.obvitix.mobile.dtco.file.vehicle.parts.technicalData.parts;

import de.obvitix.mobile.dtco.file.DecodeData;
import de.obvitix.mobile.dtco.file.parts.AbstractRecordWithVariableSize;
import de.obvitix.mobile.dtco.file.parts.FullCardNumber;

/**
 * VuCardRecord (type 0x0E), 45 bytes: card number and generation (19), card extended serial
 * number (8), card structure version (2) and card number (16).
 */
public class VuCardRecordGen2 extends AbstractRecordWithVariableSize
{
	private static final long serialVersionUID = -5521893829536004339L;

	public FullCardNumber cardNumberInformation = new FullCardNumber();
	public int cardGeneration;
	public String cardExtendedSerialNumber;
	public String cardStructureVersion;
	public String cardNumber;

	@Override
	public void decode(final DecodeData in)
	{
		// The start offset is kept for skipToEndOfRecord. The fields add up to 18 + 1 + 8 + 2 + 16
		// = 45 bytes, with the full card number taking 18 bytes.
		final int start = in.offset;
		cardNumberInformation.decode( in );
		cardGeneration = getInt( in, 1 );
		cardExtendedSerialNumber = getOctetString( in, 8 );
		cardStructureVersion = getOctetString( in, 2 );
		cardNumber = getASCIIString( in, 16 );
		skipToEndOfRecord( in, start );
	}

	@Override
	public int getRecordType()
	{
		return 0x0E;
	}
}
