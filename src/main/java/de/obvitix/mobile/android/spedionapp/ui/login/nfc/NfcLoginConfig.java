/*
 * Holds the NFC login settings that Simple XML maps from configuration elements. strict=false lets
 * unknown elements be ignored, and every element is optional, so a missing element keeps its field
 * initializer. With no elements at all, driver and vehicle NFC login are off, both ID reversal
 * flags are off, the driving-licence tag check is off and login starts automatically. Callers read
 * the flags through the accessors, and isAnyLoginViaNfcAllowed combines the two login switches.
 */
package de.obvitix.mobile.android.spedionapp.ui.login.nfc;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class NfcLoginConfig {

    @Element(name="DriverLoginViaNfcEnabled", required=false)
    private boolean driverLoginViaNfc = false;

    @Element(name="VehicleLoginViaNfcEnabled", required=false)
    private boolean vehicleLoginViaNfc = false;

    /**
     * Has no initializer, so it stays null when the AutomaticMappingConfig element is absent, and
     * getAutomaticMappingConfig then returns null.
     */
    @Element(name="AutomaticMappingConfig", required=false)
    private NfcAutomaticMappingConfig automaticMappingConfig;

    /**
     * ReverseNFCID and BlockwiseReverseNFCID are independent booleans, and this class applies
     * neither to any tag ID itself.
     */
    @Element(name="ReverseNFCID", required = false)
    private boolean reverseNFCID = false;

    @Element(name="BlockwiseReverseNFCID", required = false)
    private boolean blockwiseReverseNFCID = false;

    /**
     * This is the only flag that defaults to true, so automatic login start is on unless the
     * configuration explicitly sets it to false.
     */
    @Element(name="StartLoginAutomatically", required = false)
    private boolean startLoginAutomatically = true;

    @Element(name="UseDriverTagForDrivingLicenceCheck", required = false)
    private boolean useDriverTagForDrivingLicenceCheck = false;

    public NfcAutomaticMappingConfig getAutomaticMappingConfig() {
        return automaticMappingConfig;
    }

    /**
     * True when either driver or vehicle NFC login is enabled. With both defaults this is false.
     */
    public boolean isAnyLoginViaNfcAllowed()
    {
        return (isVehicleLoginViaNfc() || isDriverLoginViaNfc());
    }

    public boolean isBlockwiseReverseNFCID() {
        return blockwiseReverseNFCID;
    }

    public boolean isDriverLoginViaNfc() {
        return driverLoginViaNfc;
    }

    public boolean isReverseNFCID() {
        return reverseNFCID;
    }

    public boolean isStartLoginAutomatically(){
        return this.startLoginAutomatically;
    }

    public boolean isUseDriverTagForDrivingLicenceCheck() {
        return useDriverTagForDrivingLicenceCheck;
    }

    public boolean isVehicleLoginViaNfc() {
        return vehicleLoginViaNfc;
    }

    public void setAutomaticMappingConfig(NfcAutomaticMappingConfig automaticMappingConfig) {
        this.automaticMappingConfig = automaticMappingConfig;
    }

    public void setBlockwiseReverseNFCID(boolean blockwiseReverseNFCID) {
        this.blockwiseReverseNFCID = blockwiseReverseNFCID;
    }

    public void setDriverLoginViaNfc(boolean driverLoginViaNfc) {
        this.driverLoginViaNfc = driverLoginViaNfc;
    }

    public void setReverseNFCID(boolean reverseNFCID) {
        this.reverseNFCID = reverseNFCID;
    }

    public void setStartLoginAutomatically(boolean startLoginAutomatically) {
        this.startLoginAutomatically = startLoginAutomatically;
    }

    public void setVehicleLoginViaNfc(boolean vehicleLoginViaNfc) {
        this.vehicleLoginViaNfc = vehicleLoginViaNfc;
    }
}
