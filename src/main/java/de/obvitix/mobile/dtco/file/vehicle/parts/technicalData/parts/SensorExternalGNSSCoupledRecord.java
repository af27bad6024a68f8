package de.obvitix.mobile.dtco.file.vehicle.parts.technicalData.parts;

/**
 * SensorExternalGNSSCoupledRecord (type 0x21): laid out like the paired motion sensor record, the
 * date being the coupling date of the external GNSS facility.
 */
public class SensorExternalGNSSCoupledRecord extends SensorPairedRecord
{
	private static final long serialVersionUID = 1079939962963009330L;

	@Override
	public int getRecordType()
	{
		return 0x21;
	}
}
