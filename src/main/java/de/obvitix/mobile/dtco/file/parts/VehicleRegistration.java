/*
 * Decodes a vehicle registration: a one-byte nation code, then 14 bytes read as ISO 8859 text,
 * which per the class comment hold the code page plus 13 characters.
 */
package de.obvitix.mobile.dtco.file.parts;

import de.obvitix.mobile.dtco.file.AbstractDtcoData;
import de.obvitix.mobile.dtco.file.DecodeData;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * VehicleRegistrationIdentification, 15 bytes: registering nation (NationNumeric, 1 byte) and
 * registration number (code page + 13 characters).
 */
@Root
public class VehicleRegistration extends AbstractDtcoData {

    private static final long serialVersionUID = -5120473540826385624L;

    @Element
    public int vehicleRegistrationNation;

    @Element(required = false)
    public String vehicleRegistrationNumber;

    @Override
    public void decode(DecodeData data) {
        vehicleRegistrationNation = getInt(data, 1);
        // The width of 14 includes the code page byte. Reading only 13 would leave one byte behind
        // and shift the next field.
        vehicleRegistrationNumber = getISO8859String(data, 14);
    }
}
