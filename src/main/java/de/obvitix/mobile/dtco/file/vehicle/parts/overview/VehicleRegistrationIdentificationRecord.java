/*
 * Wraps one VehicleRegistration so that the generation 2 version 2 overview can read it as a typed
 * record. decode hands the cursor to that object, which reads its 15 bytes, and the record type
 * 0x24 identifies the record.
 */
package de.obvitix.mobile.dtco.file.vehicle.parts.overview;

import de.obvitix.mobile.dtco.file.AbstractDtcoDataWithRecordType;
import de.obvitix.mobile.dtco.file.DecodeData;
import de.obvitix.mobile.dtco.file.parts.VehicleRegistration;

/**
 * VehicleRegistrationIdentification record (type 0x24, generation 2 version 2): nation and
 * registration number, 15 bytes.
 */
public class VehicleRegistrationIdentificationRecord extends AbstractDtcoDataWithRecordType {

    private static final long serialVersionUID = 5984411208420773917L;

    public VehicleRegistration vehicleRegistration = new VehicleRegistration();

    @Override
    public void decode(DecodeData data) {
        vehicleRegistration.decode(data);
    }

    @Override
    public int getRecordType() {
        return 0x24;
    }
}
