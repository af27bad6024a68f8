/*
 * Decodes one day of second generation vehicle unit activities as an ordered series of record
 * arrays. init creates each array, stores it in its named field and appends it to allRecords.
 * decode then calls every array on the same DecodeData in list order, so the list order must equal
 * the byte order. Arrays from skipped() pass over their records, while the date, activity change,
 * specific condition and signature arrays hold typed records. Subclasses add arrays through
 * addVersionRecordArrays, which init calls before the signature so that the signature stays last.
 */
package de.obvitix.mobile.dtco.file.vehicle.parts.actvities;

import de.obvitix.mobile.dtco.file.AbstractDtcoData;
import de.obvitix.mobile.dtco.file.AbstractDtcoDataWithRecordType;
import de.obvitix.mobile.dtco.file.DecodeData;
import de.obvitix.mobile.dtco.file.driver.parts.sub.SpecificConditionsRecordDriverCardData;
import de.obvitix.mobile.dtco.file.driver.parts.sub.activity.ActivityChangeInfo;
import de.obvitix.mobile.dtco.file.parts.RecordArray;
import de.obvitix.mobile.dtco.file.parts.Signature;
import de.obvitix.mobile.dtco.file.vehicle.VehiclePartIdentifier;

import java.util.ArrayList;

/**
 * Activities of one day of a second generation vehicle unit (TREP 22), a sequence of record
 * arrays. Odometer, card insertions, places and GNSS positions are passed over.
 */
public class ActivitiesVehicleDtcoDataGen2 extends AbstractDtcoData {

    private static final long serialVersionUID = 8916133426813813449L;

    public static VehiclePartIdentifier Activities_IDENTIFICATION = new VehiclePartIdentifier(new byte[] { 0x76, 0x22 });

    /**
     * Holds every array, typed and passed-over alike, in the exact order they are decoded.
     */
    public ArrayList<RecordArray> allRecords = new ArrayList<RecordArray>();

    public RecordArray<DateOfDayDownloadedRecord> DateOfDayDownloadedRecordArray;
    public RecordArray<AbstractDtcoDataWithRecordType> OdometerValueMidnightRecordArray;
    public RecordArray<AbstractDtcoDataWithRecordType> VuCardIWRecordArray;
    public RecordArray<ActivityChangeInfo> VuActivityDailyRecordArray;
    public RecordArray<AbstractDtcoDataWithRecordType> VuPlaceDailyWorkPeriodRecordArray;
    public RecordArray<AbstractDtcoDataWithRecordType> VuGNSSADRecordArray;
    public RecordArray<SpecificConditionsRecordDriverCardData> VuSpecificConditionRecordArray;
    public RecordArray<Signature> SignatureRecordArray;

    /**
     * This is protected so version subclasses can build their extra arrays the same way. It passes
     * the same false and true flags used for every passed-over array in these parts.
     */
    protected static RecordArray<AbstractDtcoDataWithRecordType> skipped() {
        return new RecordArray<AbstractDtcoDataWithRecordType>(AbstractDtcoDataWithRecordType.class, false, true);
    }

    @Override
    public void decode(DecodeData in) {
        // The arrays are built here rather than at construction, so the subclass override of
        // addVersionRecordArrays runs as part of the same sequence.
        init();
        for (final RecordArray recordArray : allRecords) {
            recordArray.decode(in);
        }
    }

    /**
     * Arrays that follow the specific conditions in later versions.
     */
    protected void addVersionRecordArrays() {
    }

    private void init() {
        DateOfDayDownloadedRecordArray = new RecordArray<DateOfDayDownloadedRecord>(DateOfDayDownloadedRecord.class);
        allRecords.add(DateOfDayDownloadedRecordArray);

        OdometerValueMidnightRecordArray = skipped();
        allRecords.add(OdometerValueMidnightRecordArray);

        VuCardIWRecordArray = skipped();
        allRecords.add(VuCardIWRecordArray);

        VuActivityDailyRecordArray = new RecordArray<ActivityChangeInfo>(ActivityChangeInfo.class);
        allRecords.add(VuActivityDailyRecordArray);

        VuPlaceDailyWorkPeriodRecordArray = skipped();
        allRecords.add(VuPlaceDailyWorkPeriodRecordArray);

        VuGNSSADRecordArray = skipped();
        allRecords.add(VuGNSSADRecordArray);

        VuSpecificConditionRecordArray = new RecordArray<SpecificConditionsRecordDriverCardData>(SpecificConditionsRecordDriverCardData.class);
        allRecords.add(VuSpecificConditionRecordArray);

        // This is the insertion point between specific conditions and the signature. Gen2v2 adds
        // its border crossing and load/unload arrays here.
        addVersionRecordArrays();

        // The signature array is added last so it is read after any version arrays.
        SignatureRecordArray = new RecordArray<Signature>(Signature.class);
        allRecords.add(SignatureRecordArray);
    }
}
