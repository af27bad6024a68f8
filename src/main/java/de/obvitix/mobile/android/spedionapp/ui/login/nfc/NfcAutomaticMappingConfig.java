package de.obvitix.mobile.android.spedionapp.ui.login.nfc;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

import java.util.List;

/**
 * Decides from the tag alone whether a read NFC tag is a driver or a vehicle tag, so the driver
 * need not choose. A tag is a driver tag when its id matches DriverIdPattern or its technologies
 * contain DriverTechnology; the same for the vehicle. The driver rules are checked first; unset
 * rules never match.
 */
@Root(strict = false)
public class NfcAutomaticMappingConfig {

    /**
     * Regular expression over the tag id, e.g. "04.*".
     */
    @Element(name = "DriverIdPattern", required = false)
    private String driverIdPattern;

    @Element(name = "VehicleIdPattern", required = false)
    private String vehicleIdPattern;

    /**
     * Class name of a tag technology, e.g. "android.nfc.tech.MifareClassic".
     */
    @Element(name = "DriverTechnology", required = false)
    private String driverTechnology;

    @Element(name = "VehicleTechnology", required = false)
    private String vehicleTechnology;

    public NfcMappingResult doAutomaticMapping(String tagId, List<String> techList) {
        if (matches(tagId, techList, driverIdPattern, driverTechnology)) {
            return new NfcMappingResult(LoginField.driver);
        }
        if (matches(tagId, techList, vehicleIdPattern, vehicleTechnology)) {
            return new NfcMappingResult(LoginField.vehicle);
        }
        return new NfcMappingResult(null);
    }

    private static boolean matches(String tagId, List<String> techList, String idPattern, String technology) {
        if (idPattern != null && tagId != null && tagId.matches(idPattern)) {
            return true;
        }
        return technology != null && techList != null && techList.contains(technology);
    }
}
