/*
 * Decodes second generation events and faults as six record arrays read in order from one offset.
 * init creates five passed-over arrays and the signature array, and stores each one both in its
 * field and in allRecords. decode then walks allRecords, so that list's order must match the
 * part's byte order. Gen2v2 reuses this order unchanged.
 */
package de.obvitix.mobile.dtco.file.vehicle.parts.eventsAndFaults;

import de.obvitix.mobile.dtco.file.AbstractDtcoData;
import de.obvitix.mobile.dtco.file.AbstractDtcoDataWithRecordType;
import de.obvitix.mobile.dtco.file.DecodeData;
import de.obvitix.mobile.dtco.file.parts.RecordArray;
import de.obvitix.mobile.dtco.file.parts.Signature;
import de.obvitix.mobile.dtco.file.vehicle.VehiclePartIdentifier;

import java.util.ArrayList;

/**
 * Events and faults of a second generation vehicle unit (TREP 23): record arrays of faults,
 * events, overspeeding control, overspeeding events and time adjustments, passed over with their
 * counts kept, and the signature.
 */
public class EventsAndFaultsDataGen2 extends AbstractDtcoData {

    private static final long serialVersionUID = 2386150914346412331L;

    public static VehiclePartIdentifier EventsAndFaultsData_IDENTIFICATION = new VehiclePartIdentifier(new byte[] { 0x76, 0x23 });

    /**
     * The insertion order in this list is the decode order.
     */
    public ArrayList<RecordArray> allRecords = new ArrayList<RecordArray>();

    public RecordArray<AbstractDtcoDataWithRecordType> VuFaultRecordArray;
    public RecordArray<AbstractDtcoDataWithRecordType> VuEventRecordArray;
    public RecordArray<AbstractDtcoDataWithRecordType> VuOverSpeedingControlDataRecordArray;
    public RecordArray<AbstractDtcoDataWithRecordType> VuOverSpeedingEventRecordArray;
    public RecordArray<AbstractDtcoDataWithRecordType> VuTimeAdjustmentRecordArray;
    public RecordArray<Signature> SignatureRecordArray;

    /**
     * Unlike the activities part, this is private, and init offers no hook, so subclasses cannot
     * add arrays. It uses the same flags as the activities part.
     */
    private static RecordArray<AbstractDtcoDataWithRecordType> skipped() {
        return new RecordArray<AbstractDtcoDataWithRecordType>(AbstractDtcoDataWithRecordType.class, false, true);
    }

    @Override
    public void decode(DecodeData in) {
        // The arrays are created on each decode before the loop reads them.
        init();
        for (final RecordArray recordArray : allRecords) {
            recordArray.decode(in);
        }
    }

    private void init() {
        VuFaultRecordArray = skipped();
        allRecords.add(VuFaultRecordArray);

        VuEventRecordArray = skipped();
        allRecords.add(VuEventRecordArray);

        VuOverSpeedingControlDataRecordArray = skipped();
        allRecords.add(VuOverSpeedingControlDataRecordArray);

        VuOverSpeedingEventRecordArray = skipped();
        allRecords.add(VuOverSpeedingEventRecordArray);

        VuTimeAdjustmentRecordArray = skipped();
        allRecords.add(VuTimeAdjustmentRecordArray);

        // The signature array is appended after the time adjustments so that it is read last.
        SignatureRecordArray = new RecordArray<Signature>(Signature.class);
        allRecords.add(SignatureRecordArray);
    }
}
