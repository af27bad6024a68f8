/*
 * Decodes a paired motion sensor record of 8 + 16 + 4 = 28 bytes. SensorExternalGNSSCoupledRecord
 * reuses this decode with a different record type.
 */
package de.obvitix.mobile.dtco.file.vehicle.parts.technicalData.parts;

import de.obvitix.mobile.dtco.file.DecodeData;
import de.obvitix.mobile.dtco.file.parts.AbstractRecordWithVariableSize;

import java.util.Date;

/**
 * SensorPairedRecord (type 0x20), 28 bytes: sensor serial number (8), approval number (16) and
 * pairing date.
 */
public class SensorPairedRecord extends AbstractRecordWithVariableSize
{
	private static final long serialVersionUID = -2406432367366216497L;

	public String sensorSerialNumber;
	public String sensorApprovalNumber;
	public Date sensorPairingDate;

	@Override
	public void decode(final DecodeData in)
	{
		// The offset is taken before the first field is read, so that skipToEndOfRecord can work
		// from the record's start.
		final int start = in.offset;
		sensorSerialNumber = getOctetString( in, 8 );
		sensorApprovalNumber = getASCIIString( in, 16 );
		sensorPairingDate = getDate( in );
		skipToEndOfRecord( in, start );
	}

	@Override
	public int getRecordType()
	{
		return 0x20;
	}
}
