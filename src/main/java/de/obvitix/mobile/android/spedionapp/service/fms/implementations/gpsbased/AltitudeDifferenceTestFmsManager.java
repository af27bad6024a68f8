package de.obvitix.mobile.android.spedionapp.service.fms.implementations.gpsbased;

import de.obvitix.mobile.android.base.util.log.LogFileWriter;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.logic.IMainProcessingLogic;
import de.obvitix.mobile.android.spedionapp.service.device.gps.SerializableLocation;
import de.obvitix.mobile.android.spedionapp.service.fms.data.FMSManagerType;
import de.obvitix.mobile.android.spedionapp.service.fms.data.FmsData;

/**
 * Test manager: GPS-based FMS data, plus a log of the GPS altitude of every fix and the climb and
 * descent summed up since start (file /Fms/AltitudeDifferenceTest.txt), to check the altitude
 * values the eco altitude figures rest on.
 */
public class AltitudeDifferenceTestFmsManager extends GpsBasedFmsManager {

    private SerializableLocation lastLocation;
    private double upAltitudeDifference = 0;
    private double downAltitudeDifference = 0;

    public AltitudeDifferenceTestFmsManager(IMainProcessingLogic mainLogic) {
        super(mainLogic);
    }

    @Override
    public FmsData parse(SerializableLocation location, FmsData fmsData) {
        if (lastLocation != null) {
            double difference = location.altitude - lastLocation.altitude;
            if (difference > 0) {
                upAltitudeDifference += difference;
            } else {
                downAltitudeDifference -= difference;
            }
        }
        lastLocation = location;
        LogFileWriter.write("Altitude=" + location.altitude + "; Accuracy=" + location.accuracy + "; Up=" + upAltitudeDifference
                + "; Down=" + downAltitudeDifference, "/Fms/", "AltitudeDifferenceTest.txt");
        return super.parse(location, fmsData);
    }

    @Override
    public FMSManagerType getType() {
        return FMSManagerType.AltitudeDifferenceTestFmsManager;
    }
}
