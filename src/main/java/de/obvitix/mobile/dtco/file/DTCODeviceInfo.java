package de.obvitix.mobile.dtco.file;

import java.io.Serializable;

/**
 * Manufacturer, part number and software version of a vehicle unit, as read from the technical
 * data of a vehicle unit file.
 */
public class DTCODeviceInfo implements Serializable {

    private static final long serialVersionUID = -2981545287624061853L;

    private final String vuManufacturer;
    private final String vuPartNumber;
    private final String vuSoftwareVersion;

    public DTCODeviceInfo(String vuManufacturer, String vuPartNumber, String vuSoftwareVersion) {
        this.vuManufacturer = vuManufacturer;
        this.vuPartNumber = vuPartNumber;
        this.vuSoftwareVersion = vuSoftwareVersion;
    }

    public String getVuManufacturer() {
        return vuManufacturer;
    }

    public String getVuPartNumber() {
        return vuPartNumber;
    }

    public String getVuSoftwareVersion() {
        return vuSoftwareVersion;
    }

    @Override
    public String toString() {
        return "Manufacturer=" + vuManufacturer + ";PartNumber=" + vuPartNumber + ";SoftwareVersion=" + vuSoftwareVersion;
    }
}
