package de.obvitix.mobile.dtco.file.vehicle.parts.detailedSpeed;

import de.obvitix.mobile.dtco.file.vehicle.VehiclePartIdentifier;

/**
 * Detailed speed of a generation 2 version 2 vehicle unit (TREP 34), laid out as in generation 2.
 */
public class DetailedSpeedDataGen2v2 extends DetailedSpeedDataGen2 {

    private static final long serialVersionUID = 8075196302637102186L;

    public static VehiclePartIdentifier DetailedSpeedData_IDENTIFICATION = new VehiclePartIdentifier(new byte[] { 0x76, 0x34 });
}
