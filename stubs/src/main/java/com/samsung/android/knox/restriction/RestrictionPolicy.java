/*
 * Stand-in for the Samsung Knox SDK class com.samsung.android.knox.restriction.RestrictionPolicy.
 * Each restriction needs a Knox licence, and none can be activated here: every change is refused
 * (SecurityException), so the getters report the device as it is, without restrictions.
 */
package com.samsung.android.knox.restriction;

import com.samsung.android.knox.license.KnoxEnterpriseLicenseManager;

public class RestrictionPolicy {

    public boolean allowFactoryReset(boolean allow) {
        throw KnoxEnterpriseLicenseManager.noActiveLicense();
    }

    public boolean isFactoryResetAllowed() {
        return true;
    }

    public boolean allowAirplaneMode(boolean allow) {
        throw KnoxEnterpriseLicenseManager.noActiveLicense();
    }

    public boolean isAirplaneModeAllowed() {
        return true;
    }

    public boolean allowGoogleAccountsAutoSync(boolean allow) {
        throw KnoxEnterpriseLicenseManager.noActiveLicense();
    }

    public boolean setBackup(boolean enable) {
        throw KnoxEnterpriseLicenseManager.noActiveLicense();
    }

    public boolean allowOTAUpgrade(boolean allow) {
        throw KnoxEnterpriseLicenseManager.noActiveLicense();
    }

    public boolean isOTAUpgradeAllowed() {
        return true;
    }

    public boolean allowPowerOff(boolean allow) {
        throw KnoxEnterpriseLicenseManager.noActiveLicense();
    }

    public boolean isPowerOffAllowed() {
        return true;
    }

    public boolean allowPowerSavingMode(boolean allow) {
        throw KnoxEnterpriseLicenseManager.noActiveLicense();
    }

    public boolean allowSafeMode(boolean allow) {
        throw KnoxEnterpriseLicenseManager.noActiveLicense();
    }

    public boolean isSafeModeAllowed() {
        return true;
    }

    public boolean allowSettingsChanges(boolean allow) {
        throw KnoxEnterpriseLicenseManager.noActiveLicense();
    }

    /**
     * The SDK's flag asks whether to show a toast when changes are blocked; none are.
     */
    public boolean isSettingsChangesAllowed(boolean showMsg) {
        return true;
    }

    public boolean setTethering(boolean enable) {
        throw KnoxEnterpriseLicenseManager.noActiveLicense();
    }

    public boolean isTetheringEnabled() {
        return true;
    }

    public boolean setUsbMediaPlayerAvailability(boolean enable) {
        throw KnoxEnterpriseLicenseManager.noActiveLicense();
    }

    public boolean isUsbMediaPlayerAvailable(boolean showMsg) {
        return true;
    }
}
