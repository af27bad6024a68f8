/*
 * Decodes the registration number record: 14 bytes, the code page byte plus 13 characters, are
 * read with one ISO 8859 string call, and the record type is 0x0B.
 */
package de.obvitix.mobile.dtco.file.vehicle.parts.overview;

import de.obvitix.mobile.dtco.file.AbstractDtcoDataWithRecordType;
import de.obvitix.mobile.dtco.file.DecodeData;

/**
 * VehicleRegistrationNumber record (type 0x0B), code page and 13 characters.
 */
public class VehicleRegistrationNumberRecord extends AbstractDtcoDataWithRecordType {

    private static final long serialVersionUID = -2709377045005981367L;

    public String vehicleRegistrationNumber;

    @Override
    public void decode(DecodeData data) {
        vehicleRegistrationNumber = getISO8859String(data, 14);
    }

    @Override
    public int getRecordType() {
        return 0x0B;
    }
}
