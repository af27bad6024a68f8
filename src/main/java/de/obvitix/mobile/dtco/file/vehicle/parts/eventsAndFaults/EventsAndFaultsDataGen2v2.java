package de.obvitix.mobile.dtco.file.vehicle.parts.eventsAndFaults;

import de.obvitix.mobile.dtco.file.vehicle.VehiclePartIdentifier;

/**
 * Events and faults of a generation 2 version 2 vehicle unit (TREP 33). The arrays are the same
 * as in generation 2; only the record sizes in their headers differ.
 */
public class EventsAndFaultsDataGen2v2 extends EventsAndFaultsDataGen2 {

    private static final long serialVersionUID = -8563012785018451040L;

    public static VehiclePartIdentifier EventsAndFaultsData_IDENTIFICATION = new VehiclePartIdentifier(new byte[] { 0x76, 0x33 });
}
