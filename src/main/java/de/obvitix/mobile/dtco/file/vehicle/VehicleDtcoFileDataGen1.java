/*
 * Decodes a first-generation vehicle download by scanning bytes for two-byte section tags that
 * start with 0x76 and handing each tag to its section decoder, which reads on from the shared
 * offset. With overviewOnly only the overview object is created and the scan returns right after
 * the first overview section. Activities sections may repeat, each one adding a new list entry,
 * while events, speed and technical sections decode into one object each. Unrecognised tags are
 * dropped and scanning resumes at the next byte.
 */
package de.obvitix.mobile.dtco.file.vehicle;

import de.obvitix.mobile.dtco.file.DecodeData;
import de.obvitix.mobile.dtco.file.DtcoFileGeneration;
import de.obvitix.mobile.dtco.file.vehicle.parts.actvities.ActivitiesVehicleDtcoData;
import de.obvitix.mobile.dtco.file.vehicle.parts.detailedSpeed.DetailedSpeedData;
import de.obvitix.mobile.dtco.file.vehicle.parts.eventsAndFaults.EventsAndFaultsData;
import de.obvitix.mobile.dtco.file.vehicle.parts.overview.OverviewVehicleDtcoData;
import de.obvitix.mobile.dtco.file.vehicle.parts.technicalData.TechnicalDataVehicleDtcoData;

import java.util.ArrayList;

/**
 * Hauptklasse aller DTCO-Fahrzeugdaten (Generation 1)
 */
public class VehicleDtcoFileDataGen1 extends AbstractVehicleDtcoFileData {

    private static final long serialVersionUID = 1030355695862060901L;

    /**
     * Full decode, every section type included.
     */
    @Override
    public void decode(DecodeData data) {
        decode(data, false);
    }

    @Override
    public String getFileNameSuffix() {
        // Gen1 files get no name suffix, unlike the later generations.
        return "";
    }

    @Override
    public DtcoFileGeneration getGeneration() {
        return DtcoFileGeneration.Gen1;
    }

    @Override
    public void decode(DecodeData data, boolean overviewOnly) {
        // Created before scanning so an overview tag can always decode into it.
        Overview = new OverviewVehicleDtcoData();
        if (!overviewOnly) {
            Activities = new ArrayList<>();
            EventsAndFaults = new EventsAndFaultsData();
            DetailedSpeed = new DetailedSpeedData();
            TechnicalData = new TechnicalDataVehicleDtcoData();
        }

        byte[] vehicleIdentificationTmp = null;
        do {
            byte b = getByte(data);
            // A tag can only begin with 0x76 while no tag is pending; all other bytes between
            // sections are passed over.
            if (vehicleIdentificationTmp == null && b == 0x76) { // suche nach 0x76
                vehicleIdentificationTmp = new byte[2];
                vehicleIdentificationTmp[0] = b;
            } else if (vehicleIdentificationTmp != null) {
                // Any byte completes a pending tag; the tag is cleared after dispatch so the next
                // byte starts a fresh search.
                vehicleIdentificationTmp[1] = b;
                VehiclePartIdentifier v = new VehiclePartIdentifier(vehicleIdentificationTmp);
                if (v.equals(OverviewVehicleDtcoData.OVERVIEW_IDENTIFICATION)) {
                    Overview.decode(data);
                    if (overviewOnly) return;
                } else if (v.equals(ActivitiesVehicleDtcoData.Activities_IDENTIFICATION)) {
                    ActivitiesVehicleDtcoData activitiesVehicleDtcoData = new ActivitiesVehicleDtcoData();
                    activitiesVehicleDtcoData.decode(data);
                    Activities.add(activitiesVehicleDtcoData);
                } else if (v.equals(EventsAndFaultsData.EventsAndFaultsData_IDENTIFICATION)) {
                    EventsAndFaults.decode(data);
                } else if (v.equals(DetailedSpeedData.DetailedSpeedData_IDENTIFICATION)) {
                    DetailedSpeed.decode(data);
                } else if (v.equals(TechnicalDataVehicleDtcoData.TechnicalData_IDENTIFICATION)) {
                    TechnicalData.decode(data);
                }
                vehicleIdentificationTmp = null;
            }
        } while (data.offset < data.length - 1);
    }

}
