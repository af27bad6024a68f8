package de.obvitix.mobile.dtco.file.vehicle.parts.overview;

import de.obvitix.mobile.dtco.file.DecodeData;
import de.obvitix.mobile.dtco.file.parts.VehicleRegistration;
import de.obvitix.mobile.dtco.file.vehicle.VehiclePartIdentifier;

import java.util.Date;

/**
 * Overview of a first generation vehicle unit (TREP 01): member state and VU certificates (194
 * bytes each), VIN (17), registration (15), current time, downloadable period, card slot status,
 * last download (58), company locks (count + 98 each), controls (count + 31 each) and the
 * signature (128).
 */
public class OverviewVehicleDtcoData extends AbstractOverviewVehicleDtcoData {

    private static final long serialVersionUID = -8187536813087547296L;

    public static VehiclePartIdentifier OVERVIEW_IDENTIFICATION = new VehiclePartIdentifier(new byte[] { 0x76, 0x01 });

    public String memberStateCertificate;
    public String vuCertificate;
    public VehicleRegistration vehicleRegistrationIdentification = new VehicleRegistration();
    public Date minDownloadableTime;
    public Date maxDownloadableTime;
    public int cardSlotsStatus;
    public int noOfLocks;
    public int noOfControls;
    public String signature;

    @Override
    public void decode(DecodeData data) {
        memberStateCertificate = getOctetString(data, 194);
        vuCertificate = getOctetString(data, 194);
        vehicleIdentificationNumber = getASCIIString(data, 17);
        vehicleRegistrationIdentification.decode(data);
        vehicleRegistrationNumber = vehicleRegistrationIdentification.vehicleRegistrationNumber;
        currentDateTime = getDate(data);
        minDownloadableTime = getDate(data);
        maxDownloadableTime = getDate(data);
        cardSlotsStatus = getInt(data, 1);
        // VuDownloadActivityData: downloading time, card number and company or workshop name
        data.offset += 4 + 18 + 36;
        noOfLocks = getInt(data, 1);
        data.offset += noOfLocks * 98;
        noOfControls = getInt(data, 1);
        data.offset += noOfControls * 31;
        signature = getOctetString(data, 128);
    }
}
