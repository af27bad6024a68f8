/*
 * Decodes the record holding the vehicle identification number: 17 bytes are read from the shared
 * cursor as ASCII, and the record type 0x0A matches the record to its array.
 */
package de.obvitix.mobile.dtco.file.vehicle.parts.overview;

import de.obvitix.mobile.dtco.file.AbstractDtcoDataWithRecordType;
import de.obvitix.mobile.dtco.file.DecodeData;

/**
 * VehicleIdentificationNumber record (type 0x0A), 17 characters.
 */
public class VehicleIdentificationNumberRecord extends AbstractDtcoDataWithRecordType {

    private static final long serialVersionUID = 2411926451298700431L;

    public String vehicleIdentificationNumber;

    @Override
    public void decode(DecodeData data) {
        vehicleIdentificationNumber = getASCIIString(data, 17);
    }

    @Override
    public int getRecordType() {
        return 0x0A;
    }
}
