/*
 * Decodes one downloaded day of first generation vehicle unit activities by walking the shared
 * offset. The fixed date and odometer come first, then four counted sections, each count read just
 * before its records. Card insertion and place records are stepped over by count times record
 * size. Activity changes and specific conditions are decoded into lists. A 128-byte signature
 * closes the part, so the statement order mirrors the byte layout exactly.
 */
package de.obvitix.mobile.dtco.file.vehicle.parts.actvities;

import de.obvitix.mobile.dtco.file.AbstractDtcoData;
import de.obvitix.mobile.dtco.file.DecodeData;
import de.obvitix.mobile.dtco.file.driver.parts.sub.SpecificConditionsRecordDriverCardData;
import de.obvitix.mobile.dtco.file.driver.parts.sub.activity.ActivityChangeInfo;
import de.obvitix.mobile.dtco.file.vehicle.VehiclePartIdentifier;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Activities of one day of a first generation vehicle unit (TREP 02): date, odometer at midnight
 * (3 bytes), card insertions (count 2 bytes + 129 each), activity changes (count 2 bytes + 2
 * each), places (count 1 byte + 28 each), specific conditions (count 2 bytes + 5 each) and the
 * signature (128).
 */
public class ActivitiesVehicleDtcoData extends AbstractDtcoData {

    private static final long serialVersionUID = -5004233768656734593L;

    /**
     * The bytes 0x76 0x02 mark this part. VehiclePartIdentifier compares them by content.
     */
    public static VehiclePartIdentifier Activities_IDENTIFICATION = new VehiclePartIdentifier(new byte[] { 0x76, 0x02 });

    public Date dateOfDay;
    public int odometerValueMidnight;
    public int noOfIWRecords;
    public List<ActivityChangeInfo> activityChangeInfos = new ArrayList<ActivityChangeInfo>();
    public int noOfPlaceRecords;
    public List<SpecificConditionsRecordDriverCardData> specificConditionRecords = new ArrayList<SpecificConditionsRecordDriverCardData>();
    public String signature;

    @Override
    public void decode(DecodeData data) {
        dateOfDay = getDate(data);
        odometerValueMidnight = getInt(data, 3);

        noOfIWRecords = getInt(data, 2);
        // Insertion records are skipped without decoding; for example, 3 records move the offset
        // by 387 bytes. A count of zero leaves the offset unchanged.
        data.offset += noOfIWRecords * 129;

        final int noOfActivityChanges = getInt(data, 2);
        for (int i = 0; i < noOfActivityChanges; i++) {
            final ActivityChangeInfo changeInfo = new ActivityChangeInfo();
            changeInfo.decode(data);
            activityChangeInfos.add(changeInfo);
        }

        // The place count is one byte, unlike the two-byte counts of the other sections. For
        // example, 2 places skip 56 bytes.
        noOfPlaceRecords = getInt(data, 1);
        data.offset += noOfPlaceRecords * 28;

        final int noOfSpecificConditionRecords = getInt(data, 2);
        for (int i = 0; i < noOfSpecificConditionRecords; i++) {
            final SpecificConditionsRecordDriverCardData record = new SpecificConditionsRecordDriverCardData();
            record.decode(data);
            specificConditionRecords.add(record);
        }

        // The signature ends the part, so afterwards the offset points at whatever follows this
        // day.
        signature = getOctetString(data, 128);
    }
}
