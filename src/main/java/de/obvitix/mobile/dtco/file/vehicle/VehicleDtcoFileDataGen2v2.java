/*
 * Decodes a Gen2 version 2 vehicle download by walking the bytes, treating 0x76 plus the byte
 * after it as a section tag, and passing control to that section's Gen2v2 decoder on the shared
 * offset. Only the overview is created when overviewOnly is set, and reaching the first overview
 * section then ends decoding. Otherwise activities sections are appended one object per
 * occurrence, and events, speed and technical sections each decode into their single object. Any
 * other tag is skipped and the search continues.
 */
package de.obvitix.mobile.dtco.file.vehicle;

import de.obvitix.mobile.dtco.file.DecodeData;
import de.obvitix.mobile.dtco.file.DtcoFileGeneration;
import de.obvitix.mobile.dtco.file.vehicle.parts.actvities.ActivitiesVehicleDtcoDataGen2v2;
import de.obvitix.mobile.dtco.file.vehicle.parts.detailedSpeed.DetailedSpeedDataGen2v2;
import de.obvitix.mobile.dtco.file.vehicle.parts.eventsAndFaults.EventsAndFaultsDataGen2v2;
import de.obvitix.mobile.dtco.file.vehicle.parts.overview.OverviewVehicleDtcoDataGen2v2;
import de.obvitix.mobile.dtco.file.vehicle.parts.technicalData.TechnicalDataVehicleDtcoDataGen2v2;

import java.util.ArrayList;

/**
 * Hauptklasse aller DTCO-Fahrzeugdaten (Generation 2, Version 2)
 */
public class VehicleDtcoFileDataGen2v2 extends AbstractVehicleDtcoFileData {

    @Override
    public void decode(DecodeData data) {
        // Convenience entry point decoding every section.
        decode(data, false);
    }

    @Override
    public String getFileNameSuffix() {
        // Suffix that marks Gen2v2 data in file names.
        return "_Gen2v2";
    }

    @Override
    public DtcoFileGeneration getGeneration() {
        return DtcoFileGeneration.Gen2v2;
    }

    @Override
    public void decode(DecodeData data, boolean overviewOnly) {
        // Gen2v2 section classes are used throughout so each reads its own layout.
        Overview = new OverviewVehicleDtcoDataGen2v2();
        if (!overviewOnly) {
            Activities = new ArrayList<>();
            EventsAndFaults = new EventsAndFaultsDataGen2v2();
            DetailedSpeed = new DetailedSpeedDataGen2v2();
            TechnicalData = new TechnicalDataVehicleDtcoDataGen2v2();
        }
        byte[] vehicleIdentificationTmp = null;
        do {
            byte b = getByte(data);
            // Starts a tag only when none is pending; stray bytes in between are skipped.
            if (vehicleIdentificationTmp == null && b == 0x76) { // suche nach 0x76
                vehicleIdentificationTmp = new byte[2];
                vehicleIdentificationTmp[0] = b;
            } else if (vehicleIdentificationTmp != null) {
                // Completes the tag with whatever byte follows 0x76.
                vehicleIdentificationTmp[1] = b;
                VehiclePartIdentifier v = new VehiclePartIdentifier(vehicleIdentificationTmp);
                if (v.equals(OverviewVehicleDtcoDataGen2v2.OVERVIEW_IDENTIFICATION)) {
                    Overview.decode(data);
                    // Ends the scan at once, leaving later sections unread.
                    if (overviewOnly) return;
                } else if (v.equals(ActivitiesVehicleDtcoDataGen2v2.Activities_IDENTIFICATION)) {
                    ActivitiesVehicleDtcoDataGen2v2 activitiesVehicleDtcoData = new ActivitiesVehicleDtcoDataGen2v2();
                    activitiesVehicleDtcoData.decode(data);
                    Activities.add(activitiesVehicleDtcoData);
                } else if (v.equals(EventsAndFaultsDataGen2v2.EventsAndFaultsData_IDENTIFICATION)) {
                    EventsAndFaults.decode(data);
                } else if (v.equals(DetailedSpeedDataGen2v2.DetailedSpeedData_IDENTIFICATION)) {
                    DetailedSpeed.decode(data);
                } else if (v.equals(TechnicalDataVehicleDtcoDataGen2v2.TechnicalData_IDENTIFICATION)) {
                    TechnicalData.decode(data);
                }
                // Clearing here makes the next byte begin a new search, also after an unknown tag.
                vehicleIdentificationTmp = null;
            }
        } while (data.offset < data.length - 1);
    }

}
