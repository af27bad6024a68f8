/*
 * Decodes a second-generation vehicle download: bytes are read one by one until 0x76 appears, the
 * following byte completes a section tag, and that tag selects the Gen2 decoder that continues
 * reading from the shared offset. The overview is always built; the activities list and remaining
 * sections exist only when overviewOnly is false, in which case decoding ends at the first
 * overview section. Every activities section becomes its own entry, while other section kinds
 * share a single object each. Tags matching no section are discarded.
 */
package de.obvitix.mobile.dtco.file.vehicle;

import de.obvitix.mobile.dtco.file.DecodeData;
import de.obvitix.mobile.dtco.file.DtcoFileGeneration;
import de.obvitix.mobile.dtco.file.vehicle.parts.actvities.ActivitiesVehicleDtcoDataGen2;
import de.obvitix.mobile.dtco.file.vehicle.parts.detailedSpeed.DetailedSpeedDataGen2;
import de.obvitix.mobile.dtco.file.vehicle.parts.eventsAndFaults.EventsAndFaultsDataGen2;
import de.obvitix.mobile.dtco.file.vehicle.parts.overview.OverviewVehicleDtcoDataGen2;
import de.obvitix.mobile.dtco.file.vehicle.parts.technicalData.TechnicalDataVehicleDtcoDataGen2;

import java.util.ArrayList;

/**
 * Hauptklasse aller DTCO-Fahrzeugdaten (Generation 2)
 */
public class VehicleDtcoFileDataGen2 extends AbstractVehicleDtcoFileData {

    private static final long serialVersionUID = 1565838983238702108L;

    @Override
    public void decode(DecodeData data) {
        // Delegates with overviewOnly false so all sections are read.
        decode(data, false);
    }

    @Override
    public String getFileNameSuffix() {
        // Appended to file names to mark Gen2 data.
        return "_Gen2";
    }

    @Override
    public DtcoFileGeneration getGeneration() {
        return DtcoFileGeneration.Gen2;
    }

    @Override
    public void decode(DecodeData data, boolean overviewOnly) {
        Overview = new OverviewVehicleDtcoDataGen2();
        if (!overviewOnly) {
            Activities = new ArrayList<>();
            EventsAndFaults = new EventsAndFaultsDataGen2();
            DetailedSpeed = new DetailedSpeedDataGen2();
            TechnicalData = new TechnicalDataVehicleDtcoDataGen2();
        }
        byte[] vehicleIdentificationTmp = null;
        // Example: with length 10 the scan stops once offset reaches 9, so the last byte is never
        // read and a 0x76 at index 8 leaves its tag unfinished.
        do {
            byte b = getByte(data);
            // Bytes other than 0x76 are ignored until a tag starts.
            if (vehicleIdentificationTmp == null && b == 0x76) { // suche nach 0x76
                vehicleIdentificationTmp = new byte[2];
                vehicleIdentificationTmp[0] = b;
            } else if (vehicleIdentificationTmp != null) {
                // The second tag byte is taken as-is, even another 0x76.
                vehicleIdentificationTmp[1] = b;
                VehiclePartIdentifier v = new VehiclePartIdentifier(vehicleIdentificationTmp);
                if (v.equals(OverviewVehicleDtcoDataGen2.OVERVIEW_IDENTIFICATION)) {
                    Overview.decode(data);
                    if (overviewOnly) return;
                } else if (v.equals(ActivitiesVehicleDtcoDataGen2.Activities_IDENTIFICATION)) {
                    ActivitiesVehicleDtcoDataGen2 activitiesVehicleDtcoData = new ActivitiesVehicleDtcoDataGen2();
                    activitiesVehicleDtcoData.decode(data);
                    Activities.add(activitiesVehicleDtcoData);
                } else if (v.equals(EventsAndFaultsDataGen2.EventsAndFaultsData_IDENTIFICATION)) {
                    EventsAndFaults.decode(data);
                } else if (v.equals(DetailedSpeedDataGen2.DetailedSpeedData_IDENTIFICATION)) {
                    DetailedSpeed.decode(data);
                } else if (v.equals(TechnicalDataVehicleDtcoDataGen2.TechnicalData_IDENTIFICATION)) {
                    TechnicalData.decode(data);
                }
                // Reset so a tag is never carried over into the next section search.
                vehicleIdentificationTmp = null;
            }
        } while (data.offset < data.length - 1);
    }

}
