package de.obvitix.mobile.dtco.file.vehicle.parts.technicalData.parts;

import de.obvitix.mobile.dtco.file.DecodeData;
import de.obvitix.mobile.dtco.file.parts.AbstractRecordWithVariableSize;

import java.util.Date;

/**
 * VuPowerSupplyInterruptionRecord (type 0x1F): event type, record purpose, begin and end; the
 * card numbers in the slots at begin and end that follow are passed over.
 */
public class VuPowerSupplyInterruptionRecord extends AbstractRecordWithVariableSize
{
	private static final long serialVersionUID = 6546016646281591911L;

	public int eventType;
	public int eventRecordPurpose;
	public Date eventBeginTime;
	public Date eventEndTime;

	@Override
	public void decode(final DecodeData in)
	{
		final int start = in.offset;
		eventType = getInt( in, 1 );
		eventRecordPurpose = getInt( in, 1 );
		eventBeginTime = getDate( in );
		eventEndTime = getDate( in );
		skipToEndOfRecord( in, start );
	}

	@Override
	public int getRecordType()
	{
		return 0x1F;
	}
}
