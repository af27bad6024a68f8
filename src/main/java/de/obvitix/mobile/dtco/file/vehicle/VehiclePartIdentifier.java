package de.obvitix.mobile.dtco.file.vehicle;

import java.io.Serializable;
import java.util.Arrays;

/**
 * Start of a part in a vehicle unit download: the positive response SID 0x76 and the transfer
 * response parameter (TREP). Overview, activities, events and faults, detailed speed and
 * technical data are TREP 01-05 in the first generation, 21-25 in the second and 31-35 in its
 * version 2.
 */
public class VehiclePartIdentifier implements Serializable {

    private static final long serialVersionUID = -5323919219733937296L;

    private final byte[] identification;

    public VehiclePartIdentifier(byte[] identification) {
        this.identification = identification;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof VehiclePartIdentifier && Arrays.equals(identification, ((VehiclePartIdentifier) o).identification);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(identification);
    }
}
