package de.obvitix.mobile.dtco.file.vehicle.parts.eventsAndFaults;

import de.obvitix.mobile.dtco.file.AbstractDtcoData;
import de.obvitix.mobile.dtco.file.DecodeData;
import de.obvitix.mobile.dtco.file.vehicle.VehiclePartIdentifier;

import java.util.Date;

/**
 * Events and faults of a first generation vehicle unit (TREP 03): faults (count + 82 bytes each),
 * events (count + 83 each), overspeeding control (9), overspeeding events (count + 31 each), time
 * adjustments (count + 98 each) and the signature (128). The records are passed over; their
 * counts are kept.
 */
public class EventsAndFaultsData extends AbstractDtcoData {

    private static final long serialVersionUID = -3787106325416283466L;

    public static VehiclePartIdentifier EventsAndFaultsData_IDENTIFICATION = new VehiclePartIdentifier(new byte[] { 0x76, 0x03 });

    public int noOfVuFaults;
    public int noOfVuEvents;
    public Date lastOverspeedControlTime;
    public Date firstOverspeedSince;
    public int numberOfOverspeedSince;
    public int noOfVuOverSpeedingEvents;
    public int noOfVuTimeAdjRecords;
    public String signature;

    @Override
    public void decode(DecodeData data) {
        noOfVuFaults = getInt(data, 1);
        data.offset += noOfVuFaults * 82;
        noOfVuEvents = getInt(data, 1);
        data.offset += noOfVuEvents * 83;
        lastOverspeedControlTime = getDate(data);
        firstOverspeedSince = getDate(data);
        numberOfOverspeedSince = getInt(data, 1);
        noOfVuOverSpeedingEvents = getInt(data, 1);
        data.offset += noOfVuOverSpeedingEvents * 31;
        noOfVuTimeAdjRecords = getInt(data, 1);
        data.offset += noOfVuTimeAdjRecords * 98;
        signature = getOctetString(data, 128);
    }
}
