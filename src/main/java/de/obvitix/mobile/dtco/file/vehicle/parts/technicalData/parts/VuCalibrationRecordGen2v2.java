package de.obvitix.mobile.dtco.file.vehicle.parts.technicalData.parts;

import de.obvitix.mobile.dtco.file.DecodeData;

/**
 * VuCalibrationRecord of generation 2 version 2: after the next calibration date come the serial
 * numbers of the motion sensor, the GNSS facility and the remote communication module (8 bytes
 * each).
 */
public class VuCalibrationRecordGen2v2 extends VuCalibrationRecord
{
	private static final long serialVersionUID = 3536591960440574541L;

	public String sensorSerialNumber;
	public String sensorGNSSSerialNumber;
	public String rcmSerialNumber;

	@Override
	protected void decodeFollowing(final DecodeData in)
	{
		sensorSerialNumber = getOctetString( in, 8 );
		sensorGNSSSerialNumber = getOctetString( in, 8 );
		rcmSerialNumber = getOctetString( in, 8 );
	}
}
