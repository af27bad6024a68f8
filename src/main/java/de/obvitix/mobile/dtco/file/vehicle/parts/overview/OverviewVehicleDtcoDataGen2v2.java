/*
 * Switches the generation 2 overview to a registration record that carries the nation. It
 * overrides the array factory, so the VIN is followed by that array, and it overrides the reader
 * to take the number from the nested registration.
 */
package de.obvitix.mobile.dtco.file.vehicle.parts.overview;

import de.obvitix.mobile.dtco.file.parts.RecordArray;
import de.obvitix.mobile.dtco.file.vehicle.VehiclePartIdentifier;

/**
 * Overview of a generation 2 version 2 vehicle unit (TREP 31): as in generation 2, but the
 * registration is a VehicleRegistrationIdentification with the registering nation.
 */
public class OverviewVehicleDtcoDataGen2v2 extends OverviewVehicleDtcoDataGen2 {

    private static final long serialVersionUID = -3457386453826066052L;

    public static VehiclePartIdentifier OVERVIEW_IDENTIFICATION = new VehiclePartIdentifier(new byte[] { 0x76, 0x31 });

    public RecordArray<VehicleRegistrationIdentificationRecord> VehicleRegistrationIdentificationRecordArray;

    @Override
    protected RecordArray createVehicleRegistrationRecordArray() {
        // The field is set here because init calls this hook before decode reads the array.
        VehicleRegistrationIdentificationRecordArray = new RecordArray<VehicleRegistrationIdentificationRecord>(VehicleRegistrationIdentificationRecord.class);
        return VehicleRegistrationIdentificationRecordArray;
    }

    @Override
    protected String readVehicleRegistrationNumber() {
        final VehicleRegistrationIdentificationRecord record = VehicleRegistrationIdentificationRecordArray.getFirstRecord();
        // Returns null when no record was read.
        return record != null ? record.vehicleRegistration.vehicleRegistrationNumber : null;
    }
}
