package de.obvitix.mobile.dtco.file.vehicle.parts.technicalData.parts;

import de.obvitix.mobile.dtco.file.DecodeData;
import de.obvitix.mobile.dtco.file.parts.AbstractRecordWithVariableSize;
import de.obvitix.mobile.dtco.file.parts.Address;
import de.obvitix.mobile.dtco.file.parts.FullCardNumber;
import de.obvitix.mobile.dtco.file.parts.Name;
import de.obvitix.mobile.dtco.file.parts.VehicleRegistration;

import java.util.Date;

/**
 * VuCalibrationRecord of the second generation (type 0x0C): purpose, workshop (name, address,
 * card, card expiry), vehicle (VIN, registration), w, k and l constants (2 bytes each), tyre size
 * (15), authorised speed, old and new odometer (3 bytes each), old and new time and the next
 * calibration date. The seal data that follows is passed over.
 */
public class VuCalibrationRecord extends AbstractRecordWithVariableSize
{
	private static final long serialVersionUID = -730066287599052271L;

	public int calibrationPurpose;
	public Name workshopName = new Name();
	public Address workshopAddress = new Address();
	public FullCardNumber workshopCardNumber = new FullCardNumber();
	public Date workshopCardExpiryDate;
	public String vehicleIdentificationNumber;
	public VehicleRegistration vehicleRegistrationIdentification = new VehicleRegistration();
	public int wVehicleCharacteristicConstant;
	public int kConstantOfRecordingEquipment;
	public int lTyreCircumference;
	public String tyreSize;
	public int authorisedSpeed;
	public int oldOdometerValue;
	public int newOdometerValue;
	public Date oldTimeValue;
	public Date newTimeValue;
	public Date nextCalibrationDate;

	@Override
	public void decode(final DecodeData in)
	{
		final int start = in.offset;
		calibrationPurpose = getInt( in, 1 );
		workshopName.decode( in );
		workshopAddress.decode( in );
		workshopCardNumber.decode( in );
		workshopCardExpiryDate = getDate( in );
		vehicleIdentificationNumber = getASCIIString( in, 17 );
		vehicleRegistrationIdentification.decode( in );
		wVehicleCharacteristicConstant = getInt( in, 2 );
		kConstantOfRecordingEquipment = getInt( in, 2 );
		lTyreCircumference = getInt( in, 2 );
		tyreSize = getASCIIString( in, 15 );
		authorisedSpeed = getInt( in, 1 );
		oldOdometerValue = getInt( in, 3 );
		newOdometerValue = getInt( in, 3 );
		oldTimeValue = getDate( in );
		newTimeValue = getDate( in );
		nextCalibrationDate = getDate( in );
		decodeFollowing( in );
		skipToEndOfRecord( in, start );
	}

	/**
	 * Fields after the next calibration date that this version reads.
	 */
	protected void decodeFollowing(final DecodeData in)
	{
	}

	@Override
	public int getRecordType()
	{
		return 0x0C;
	}
}
