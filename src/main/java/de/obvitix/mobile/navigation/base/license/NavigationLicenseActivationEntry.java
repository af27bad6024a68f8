/*
 * Models one license entry whose attributes Simple XML reads, and turns its raw State string into
 * navigation errors and a numeric activation status. getState parses State into
 * NavigationLicenseState and falls back to Unknown; getActivationError and
 * getRequiredAlkLicenseState both branch on that result. The three fields without annotations are
 * set by the caller, and getActivationError reports a processing error until isLicenseChecked is
 * true.
 */
package de.obvitix.mobile.navigation.base.license;

import de.obvitix.mobile.navigation.base.destination.NavigationError;

import org.simpleframework.xml.Attribute;

public class NavigationLicenseActivationEntry {
    @Attribute(required = false)
    public String VersionDetectionAlgo;
    @Attribute(required = false)
    public int LicenseID;
    @Attribute(required = false)
    public String LicenseKey;
    /**
     * Holds the name of a NavigationLicenseState constant; any other text, null included, reads as
     * Unknown.
     */
    @Attribute(required = false)
    public String State; // NavigationLicenseState
    @Attribute(required = false)
    public Boolean OptionalLicense = false;
    @Attribute(required = false)
    public String Version;
    public static final int LicenseStatus_Not_Active = 0;
    public static final int LicenseStatus_Active = 1;

    public boolean isLicenseUpdateRequried;
    public int licenseCheckCnt;
    public boolean isLicenseChecked;

    /**
     * Returns null when no error applies. The order of checks matters: an unchecked entry is a
     * processing error whatever its state, and a checked optional entry never reports an error,
     * even when expired. Example: checked, not optional, State "Expired" gives
     * LICENSE_ACTIVATION_ERROR_EXPIRED, while State "foo" parses to Unknown and gives
     * LICENSE_ACTIVATION_ERROR_UNKNOWN.
     */
    public NavigationError getActivationError() {
        if (isLicenseChecked) {
            if (OptionalLicense) {
                // optional licenses do not display an activation error
                return null;
            }
            if (getState().equals(NavigationLicenseState.Active))
                return null;
            else if (getState().equals(NavigationLicenseState.NoFree))
                return NavigationError.LICENSE_ACTIVATION_ERROR_NO_FREE;
            else if (getState().equals(NavigationLicenseState.Inactive))
                return NavigationError.LICENSE_ACTIVATION_ERROR_DEACTIVEDED;
            else if (getState().equals(NavigationLicenseState.Expired))
                return NavigationError.LICENSE_ACTIVATION_ERROR_EXPIRED;
            else
                return NavigationError.LICENSE_ACTIVATION_ERROR_UNKNOWN;
        } else
            return NavigationError.LICENSE_ACTIVATION_ERROR_PROCESSING_ERROR;
    }

    /**
     * Maps Active to 1 and Expired, NoFree or Inactive to 0. Every other state, Unknown included,
     * yields null, so callers must handle a null Integer. It ignores isLicenseChecked and
     * OptionalLicense.
     */
    public Integer getRequiredAlkLicenseState() {
        if (getState().equals(NavigationLicenseState.Active))
            return LicenseStatus_Active;
        else if (getState().equals(NavigationLicenseState.Expired))
            return LicenseStatus_Not_Active;
        else if (getState().equals(NavigationLicenseState.NoFree))
            return LicenseStatus_Not_Active;
        else if (getState().equals(NavigationLicenseState.Inactive))
            return LicenseStatus_Not_Active;
        else
            return null;
    }

    public NavigationLicenseState getState() {
        try {
            // Enum.valueOf is case-sensitive and throws on null or on an unmatched name; catching
            // Exception turns both cases into Unknown.
            return Enum.valueOf(NavigationLicenseState.class, State);
        } catch (Exception e) {
            return NavigationLicenseState.Unknown;
        }
    }

    public boolean hasActivationError() {
        return getActivationError() != null;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();

        sb.append("NavigationLicenseActivationEntry(");
        sb.append("ID=").append(LicenseID).append(";");
        sb.append("Key=").append(LicenseKey).append(";");
        sb.append("State=").append(State).append(";");
        sb.append("Optional=").append(OptionalLicense).append(";");
        sb.append("isLicenseChecked=").append(isLicenseChecked);
        sb.append(")");

        return sb.toString();
    }
}
