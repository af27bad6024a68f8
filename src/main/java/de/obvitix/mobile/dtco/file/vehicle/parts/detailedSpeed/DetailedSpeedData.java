package de.obvitix.mobile.dtco.file.vehicle.parts.detailedSpeed;

import de.obvitix.mobile.dtco.file.AbstractDtcoData;
import de.obvitix.mobile.dtco.file.DecodeData;
import de.obvitix.mobile.dtco.file.vehicle.VehiclePartIdentifier;

/**
 * Detailed speed of a first generation vehicle unit (TREP 04): number of speed blocks (2 bytes),
 * the blocks (begin time and 60 speeds, 64 bytes each, passed over) and the signature (128).
 */
public class DetailedSpeedData extends AbstractDtcoData {

    private static final long serialVersionUID = 5346186327281565085L;

    public static VehiclePartIdentifier DetailedSpeedData_IDENTIFICATION = new VehiclePartIdentifier(new byte[] { 0x76, 0x04 });

    public int noOfSpeedBlocks;
    public String signature;

    @Override
    public void decode(DecodeData data) {
        noOfSpeedBlocks = getInt(data, 2);
        data.offset += noOfSpeedBlocks * 64;
        signature = getOctetString(data, 128);
    }
}
