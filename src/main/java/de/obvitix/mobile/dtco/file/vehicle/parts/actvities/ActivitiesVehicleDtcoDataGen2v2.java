package de.obvitix.mobile.dtco.file.vehicle.parts.actvities;

import de.obvitix.mobile.dtco.file.AbstractDtcoDataWithRecordType;
import de.obvitix.mobile.dtco.file.parts.RecordArray;
import de.obvitix.mobile.dtco.file.vehicle.VehiclePartIdentifier;

/**
 * Activities of one day of a generation 2 version 2 vehicle unit (TREP 32): as in generation 2,
 * followed by border crossings and load/unload operations (both passed over).
 */
public class ActivitiesVehicleDtcoDataGen2v2 extends ActivitiesVehicleDtcoDataGen2 {

    private static final long serialVersionUID = -4101566938339063000L;

    public static VehiclePartIdentifier Activities_IDENTIFICATION = new VehiclePartIdentifier(new byte[] { 0x76, 0x32 });

    public RecordArray<AbstractDtcoDataWithRecordType> VuBorderCrossingRecordArray;
    public RecordArray<AbstractDtcoDataWithRecordType> VuLoadUnloadRecordArray;

    @Override
    protected void addVersionRecordArrays() {
        VuBorderCrossingRecordArray = skipped();
        allRecords.add(VuBorderCrossingRecordArray);

        VuLoadUnloadRecordArray = skipped();
        allRecords.add(VuLoadUnloadRecordArray);
    }
}
