package de.obvitix.mobile.dtco.file.vehicle;

import de.obvitix.mobile.dtco.file.AbstractDtcoFile;
import de.obvitix.mobile.dtco.file.DTCODeviceInfo;
import de.obvitix.mobile.dtco.file.DecodeData;

import java.util.Date;

/**
 * A vehicle unit (mass memory) download. The generation is taken from the TREP of the first part;
 * the file is decoded only on decode(), while the file name and download date need just the
 * overview, which is decoded on its own when asked for first.
 */
public class VehicleDtcoFile extends AbstractDtcoFile {

    private static final long serialVersionUID = -1419802911719914562L;

    private AbstractVehicleDtcoFileData vehicleData;

    public VehicleDtcoFile(byte[] data) {
        super(data);
    }

    /**
     * Picks the parser from the byte after the first 0x76: TREP 0x31 and up is generation 2
     * version 2, 0x21 and up generation 2, anything else generation 1.
     */
    private static AbstractVehicleDtcoFileData createVehicleData(DecodeData data) {
        for (int i = data.offset; i < data.length - 1; i++) {
            if (data.data[i] == 0x76) {
                final int trep = data.data[i + 1] & 0xFF;
                if (trep >= 0x31) {
                    return new VehicleDtcoFileDataGen2v2();
                } else if (trep >= 0x21) {
                    return new VehicleDtcoFileDataGen2();
                }
                return new VehicleDtcoFileDataGen1();
            }
        }
        throw new IllegalArgumentException("No vehicle unit part found in " + (data.length - data.offset) + " bytes");
    }

    @Override
    public void decode(DecodeData data) {
        final AbstractVehicleDtcoFileData decoded = createVehicleData(data);
        decoded.decode(data);
        vehicleData = decoded;
    }

    private AbstractVehicleDtcoFileData getOverviewData() {
        if (vehicleData == null) {
            final DecodeData data = getRawData();
            final AbstractVehicleDtcoFileData decoded = createVehicleData(data);
            decoded.decode(data, true);
            vehicleData = decoded;
        }
        return vehicleData;
    }

    public AbstractVehicleDtcoFileData getVehicleData() {
        return vehicleData;
    }

    /**
     * Null until the file is decoded, and when it holds no technical data.
     */
    public DTCODeviceInfo getDtcoDeviceInfo() {
        if (vehicleData == null || vehicleData.TechnicalData == null || vehicleData.TechnicalData.getVuManufacturer() == null) {
            return null;
        }
        return new DTCODeviceInfo(vehicleData.TechnicalData.getVuManufacturer(), vehicleData.TechnicalData.getVuPartNumber(),
                vehicleData.TechnicalData.getVuSoftwareVersion());
    }

    /**
     * The vehicle unit's current time in the overview.
     */
    @Override
    public Date getDownloadDate() {
        return getOverviewData().Overview.currentDateTime;
    }

    /**
     * <b>File Naming:</b><br />
     * <br />
     * M_[download time]_[registration number]_[VIN][generation suffix].ddd
     */
    @Override
    public String getFileName() {
        final AbstractVehicleDtcoFileData data = getOverviewData();
        return removeInvalidCharsFromFileName("M_" + getDtcoTimeFormat(data.Overview.currentDateTime) + "_" + data.Overview.vehicleRegistrationNumber + "_"
                + data.Overview.vehicleIdentificationNumber + data.getFileNameSuffix() + ".ddd");
    }
}
