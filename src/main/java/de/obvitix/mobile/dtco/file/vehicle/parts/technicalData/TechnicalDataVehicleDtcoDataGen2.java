/*
 * Decodes a technical-data block as a fixed sequence of record arrays, then answers identification
 * lookups from the first identification record. decode first calls init, which creates each typed
 * RecordArray, stores it in its named field and appends it to allRecords. The loop then lets each
 * array read from the same DecodeData in list order, so each array starts where the previous one
 * stopped. The getters return null until decode has run, and also when the identification array
 * holds no first record.
 */
package de.obvitix.mobile.dtco.file.vehicle.parts.technicalData;

import de.obvitix.mobile.dtco.file.DecodeData;
import de.obvitix.mobile.dtco.file.parts.RecordArray;
import de.obvitix.mobile.dtco.file.parts.Signature;
import de.obvitix.mobile.dtco.file.vehicle.VehiclePartIdentifier;
import de.obvitix.mobile.dtco.file.vehicle.parts.technicalData.parts.SensorExternalGNSSCoupledRecord;
import de.obvitix.mobile.dtco.file.vehicle.parts.technicalData.parts.SensorPairedRecord;
import de.obvitix.mobile.dtco.file.vehicle.parts.technicalData.parts.VuCalibrationRecord;
import de.obvitix.mobile.dtco.file.vehicle.parts.technicalData.parts.VuCardRecordGen2;
import de.obvitix.mobile.dtco.file.vehicle.parts.technicalData.parts.VuITSConsentRecord;
import de.obvitix.mobile.dtco.file.vehicle.parts.technicalData.parts.VuIdentificationGen2;
import de.obvitix.mobile.dtco.file.vehicle.parts.technicalData.parts.VuPowerSupplyInterruptionRecord;

import java.util.ArrayList;

public class TechnicalDataVehicleDtcoDataGen2 extends AbstractTechnicalDataVehicleDtcoData
{

	private static final long serialVersionUID = 1461958078737836305L;

	public static VehiclePartIdentifier TechnicalData_IDENTIFICATION = new VehiclePartIdentifier( new byte[]
		{
			0x76, 0x25
		} );



	/**
	 * Holds the arrays in the order init adds them, which is the order decode reads them from the
	 * input.
	 */
	public ArrayList<RecordArray> allRecords = new ArrayList<RecordArray>();

	/**
	 * Stays null until init runs, and the getters test for that.
	 */
	public RecordArray<VuIdentificationGen2> VuIdentificationRecordArray;
	public RecordArray<SensorPairedRecord> VuSensorPairedRecordRecordArray;
	public RecordArray<SensorExternalGNSSCoupledRecord> VuSensorExternalGNSSCoupledRecordArray;
	public RecordArray<VuCalibrationRecord> VuCalibrationRecordArray;
	public RecordArray<VuCardRecordGen2> VuCardRecordArray;
	public RecordArray<VuITSConsentRecord> VuITSConsentRecordArray;
	public RecordArray<VuPowerSupplyInterruptionRecord> VuPowerSupplyInterruptionRecordArray;
	public RecordArray<Signature> SignatureRecordArray;



	@Override
	public void decode(final DecodeData in)
	{
		// init must come first, because allRecords is empty and every typed field is null before
		// it runs.
		init();
		for (final RecordArray recordArray : allRecords)
		{
			recordArray.decode( in );
		}
	}

	@Override
	public String getVuManufacturer()
	{

		// Each link is checked so that an empty or partly decoded identification record gives null
		// rather than an exception.
		if (VuIdentificationRecordArray != null && VuIdentificationRecordArray.getFirstRecord() != null
				&& VuIdentificationRecordArray.getFirstRecord().vuManufacturerName != null)
		{
			return VuIdentificationRecordArray.getFirstRecord().vuManufacturerName.fullName;
		}
		return null;
	}

	@Override
	public String getVuPartNumber()
	{
		if (VuIdentificationRecordArray != null && VuIdentificationRecordArray.getFirstRecord() != null)
		{
			return VuIdentificationRecordArray.getFirstRecord().vuPartNumber;
		}
		return null;
	}

	@Override
	public String getVuSoftwareVersion()
	{
		if (VuIdentificationRecordArray != null && VuIdentificationRecordArray.getFirstRecord() != null
				&& VuIdentificationRecordArray.getFirstRecord().vuSoftwareIdentification != null)
		{
			return VuIdentificationRecordArray.getFirstRecord().vuSoftwareIdentification.vuSoftwareVersion;
		}
		return null;
	}

	/**
	 * Moving an add call here changes which bytes each array reads, because decode consumes the
	 * input in this order; the signature array is added last, after all data arrays.
	 */
	public void init()
	{
		VuIdentificationRecordArray = new RecordArray<VuIdentificationGen2>( VuIdentificationGen2.class );
		allRecords.add( VuIdentificationRecordArray );

		VuSensorPairedRecordRecordArray = new RecordArray<SensorPairedRecord>( SensorPairedRecord.class );
		allRecords.add( VuSensorPairedRecordRecordArray );

		VuSensorExternalGNSSCoupledRecordArray = new RecordArray<SensorExternalGNSSCoupledRecord>( SensorExternalGNSSCoupledRecord.class );
		allRecords.add( VuSensorExternalGNSSCoupledRecordArray );

		VuCalibrationRecordArray = new RecordArray<VuCalibrationRecord>( VuCalibrationRecord.class );
		allRecords.add( VuCalibrationRecordArray );

		// Unlike the other arrays, the card records are built with two extra boolean arguments
		// passed to RecordArray.
		VuCardRecordArray = new RecordArray<VuCardRecordGen2>( VuCardRecordGen2.class, false, true );
		allRecords.add( VuCardRecordArray );

		VuITSConsentRecordArray = new RecordArray<VuITSConsentRecord>( VuITSConsentRecord.class );
		allRecords.add( VuITSConsentRecordArray );

		VuPowerSupplyInterruptionRecordArray = new RecordArray<VuPowerSupplyInterruptionRecord>( VuPowerSupplyInterruptionRecord.class );
		allRecords.add( VuPowerSupplyInterruptionRecordArray );

		SignatureRecordArray = new RecordArray<Signature>( Signature.class );
		allRecords.add( SignatureRecordArray );
	}
}
