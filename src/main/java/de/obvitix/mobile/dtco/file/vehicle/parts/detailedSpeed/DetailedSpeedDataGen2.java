/*
 * Decodes the detailed speed part of a second generation download as two record arrays read back
 * to back from the same offset: first the speed blocks, which are passed over, then the signature.
 */
package de.obvitix.mobile.dtco.file.vehicle.parts.detailedSpeed;

import de.obvitix.mobile.dtco.file.AbstractDtcoData;
import de.obvitix.mobile.dtco.file.AbstractDtcoDataWithRecordType;
import de.obvitix.mobile.dtco.file.DecodeData;
import de.obvitix.mobile.dtco.file.parts.RecordArray;
import de.obvitix.mobile.dtco.file.parts.Signature;
import de.obvitix.mobile.dtco.file.vehicle.VehiclePartIdentifier;

/**
 * Detailed speed of a second generation vehicle unit (TREP 24): the speed block array (passed
 * over, its count kept) and the signature.
 */
public class DetailedSpeedDataGen2 extends AbstractDtcoData {

    private static final long serialVersionUID = -2337208911932155470L;

    public static VehiclePartIdentifier DetailedSpeedData_IDENTIFICATION = new VehiclePartIdentifier(new byte[] { 0x76, 0x24 });

    public RecordArray<AbstractDtcoDataWithRecordType> VuDetailedSpeedBlockRecordArray;
    public RecordArray<Signature> SignatureRecordArray;

    @Override
    public void decode(DecodeData in) {
        // This array is built with the flags false and true, like the other passed-over arrays, so
        // the blocks are stepped over rather than kept as typed records.
        VuDetailedSpeedBlockRecordArray = new RecordArray<AbstractDtcoDataWithRecordType>(AbstractDtcoDataWithRecordType.class, false, true);
        VuDetailedSpeedBlockRecordArray.decode(in);
        // The signature array must be decoded after the speed block array, because its header
        // starts where the blocks end.
        SignatureRecordArray = new RecordArray<Signature>(Signature.class);
        SignatureRecordArray.decode(in);
    }
}
