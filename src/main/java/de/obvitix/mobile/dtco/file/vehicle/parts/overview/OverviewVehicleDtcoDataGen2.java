/*
 * Decodes a second generation overview. On each decode it builds an ordered list of record arrays
 * and lets each one read from the same cursor in turn. It then copies the VIN, the registration
 * number and the current time from the first record of their arrays into the inherited fields.
 * Subclasses change only the registration array, through the two protected hooks that init and
 * decode call.
 */
package de.obvitix.mobile.dtco.file.vehicle.parts.overview;

import de.obvitix.mobile.dtco.file.AbstractDtcoDataWithRecordType;
import de.obvitix.mobile.dtco.file.DecodeData;
import de.obvitix.mobile.dtco.file.parts.RecordArray;
import de.obvitix.mobile.dtco.file.parts.Signature;
import de.obvitix.mobile.dtco.file.vehicle.VehiclePartIdentifier;

import java.util.ArrayList;

/**
 * Overview of a second generation vehicle unit (TREP 21), a sequence of record arrays. The
 * certificates, card slot status, last download, company locks and controls are passed over;
 * their record counts stay in their arrays.
 */
public class OverviewVehicleDtcoDataGen2 extends AbstractOverviewVehicleDtcoData {

    private static final long serialVersionUID = 1963286683154567302L;

    public static VehiclePartIdentifier OVERVIEW_IDENTIFICATION = new VehiclePartIdentifier(new byte[] { 0x76, 0x21 });

    /**
     * Each array reads where the previous one stopped, so the order of the adds in init must
     * follow the order of the arrays in the data.
     */
    public ArrayList<RecordArray> allRecords = new ArrayList<RecordArray>();

    public RecordArray<AbstractDtcoDataWithRecordType> MemberStateCertificateRecordArray;
    public RecordArray<AbstractDtcoDataWithRecordType> VuCertificateRecordArray;
    public RecordArray<VehicleIdentificationNumberRecord> VehicleIdentificationNumberRecordArray;
    public RecordArray<CurrentDateTimeRecord> CurrentDateTimeRecordArray;
    public RecordArray<AbstractDtcoDataWithRecordType> VuDownloadablePeriodRecordArray;
    public RecordArray<AbstractDtcoDataWithRecordType> CardSlotsStatusRecordArray;
    public RecordArray<AbstractDtcoDataWithRecordType> VuDownloadActivityDataRecordArray;
    public RecordArray<AbstractDtcoDataWithRecordType> VuCompanyLocksRecordArray;
    public RecordArray<AbstractDtcoDataWithRecordType> VuControlActivityRecordArray;
    public RecordArray<Signature> SignatureRecordArray;
    public RecordArray<VehicleRegistrationNumberRecord> VehicleRegistrationNumberRecordArray;

    /**
     * Builds an array typed by the common record base class; init uses it for every array whose
     * content is passed over.
     */
    private static RecordArray<AbstractDtcoDataWithRecordType> skipped() {
        return new RecordArray<AbstractDtcoDataWithRecordType>(AbstractDtcoDataWithRecordType.class, false, true);
    }

    @Override
    public void decode(DecodeData in) {
        // init must run before the loop, because the loop reads only the arrays that init added to
        // allRecords.
        init();
        for (final RecordArray recordArray : allRecords) {
            recordArray.decode(in);
        }
        // Without a VIN record the inherited field keeps the value it had, while the registration
        // number is set to null when its record is missing.
        if (VehicleIdentificationNumberRecordArray.getFirstRecord() != null) {
            vehicleIdentificationNumber = VehicleIdentificationNumberRecordArray.getFirstRecord().vehicleIdentificationNumber;
        }
        vehicleRegistrationNumber = readVehicleRegistrationNumber();
        if (CurrentDateTimeRecordArray.getFirstRecord() != null) {
            currentDateTime = CurrentDateTimeRecordArray.getFirstRecord().time;
        }
    }

    /**
     * The array that follows the VIN and holds the registration.
     */
    protected RecordArray createVehicleRegistrationRecordArray() {
        VehicleRegistrationNumberRecordArray = new RecordArray<VehicleRegistrationNumberRecord>(VehicleRegistrationNumberRecord.class);
        return VehicleRegistrationNumberRecordArray;
    }

    protected String readVehicleRegistrationNumber() {
        // Reads the array made by createVehicleRegistrationRecordArray and returns null when that
        // array holds no record.
        final VehicleRegistrationNumberRecord record = VehicleRegistrationNumberRecordArray.getFirstRecord();
        return record != null ? record.vehicleRegistrationNumber : null;
    }

    private void init() {
        MemberStateCertificateRecordArray = skipped();
        allRecords.add(MemberStateCertificateRecordArray);

        VuCertificateRecordArray = skipped();
        allRecords.add(VuCertificateRecordArray);

        VehicleIdentificationNumberRecordArray = new RecordArray<VehicleIdentificationNumberRecord>(VehicleIdentificationNumberRecord.class);
        allRecords.add(VehicleIdentificationNumberRecordArray);

        // The hook runs here, between the VIN and the current time, so whatever array a subclass
        // returns is read at that position. Its field is also set before
        // readVehicleRegistrationNumber uses it.
        allRecords.add(createVehicleRegistrationRecordArray());

        CurrentDateTimeRecordArray = new RecordArray<CurrentDateTimeRecord>(CurrentDateTimeRecord.class);
        allRecords.add(CurrentDateTimeRecordArray);

        VuDownloadablePeriodRecordArray = skipped();
        allRecords.add(VuDownloadablePeriodRecordArray);

        CardSlotsStatusRecordArray = skipped();
        allRecords.add(CardSlotsStatusRecordArray);

        VuDownloadActivityDataRecordArray = skipped();
        allRecords.add(VuDownloadActivityDataRecordArray);

        VuCompanyLocksRecordArray = skipped();
        allRecords.add(VuCompanyLocksRecordArray);

        VuControlActivityRecordArray = skipped();
        allRecords.add(VuControlActivityRecordArray);

        // The signature array comes last and keeps its records as Signature objects instead of
        // passing over them.
        SignatureRecordArray = new RecordArray<Signature>(Signature.class);
        allRecords.add(SignatureRecordArray);
    }
}
