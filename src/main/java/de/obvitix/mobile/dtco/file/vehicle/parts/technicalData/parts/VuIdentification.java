package de.obvitix.mobile.dtco.file.vehicle.parts.technicalData.parts;

import de.obvitix.mobile.dtco.file.DecodeData;
import de.obvitix.mobile.dtco.file.parts.AbstractRecordWithVariableSize;
import de.obvitix.mobile.dtco.file.parts.Address;
import de.obvitix.mobile.dtco.file.parts.Name;

import java.util.Date;

/**
 * VuIdentification of the first generation, 116 bytes: manufacturer name and address (36 each),
 * part number (16), serial number (8), software identification (8), manufacturing date (4) and
 * approval number (8). The later generations add fields after the approval number.
 */
public class VuIdentification extends AbstractRecordWithVariableSize
{
	private static final long serialVersionUID = 9156006263466624633L;

	public Name vuManufacturerName = new Name();
	public Address vuManufacturerAddress = new Address();
	public String vuPartNumber;
	public String vuSerialNumber;
	public VuSoftwareIdentification vuSoftwareIdentification = new VuSoftwareIdentification();
	public Date vuManufacturingDate;
	public String vuApprovalNumber;

	@Override
	public void decode(final DecodeData in)
	{
		final int start = in.offset;
		vuManufacturerName.decode( in );
		vuManufacturerAddress.decode( in );
		vuPartNumber = getASCIIString( in, 16 );
		vuSerialNumber = getOctetString( in, 8 );
		vuSoftwareIdentification.decode( in );
		vuManufacturingDate = getDate( in );
		decodeApprovalAndFollowing( in );
		skipToEndOfRecord( in, start );
	}

	protected void decodeApprovalAndFollowing(final DecodeData in)
	{
		vuApprovalNumber = getASCIIString( in, 8 );
	}

	@Override
	public int getRecordType()
	{
		return 0x19;
	}
}
