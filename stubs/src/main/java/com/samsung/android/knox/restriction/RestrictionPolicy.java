/*
 * Stand-in for the Samsung Knox SDK class com.samsung.android.knox.restriction.RestrictionPolicy:
 * keeps each device restriction its calls set, and reports it back through the matching getter.
 * Everything starts allowed, as on a device without restrictions.
 */
package com.samsung.android.knox.restriction;

public class RestrictionPolicy {
    private boolean factoryResetAllowed = true;
    private boolean airplaneModeAllowed = true;
    private boolean googleAccountsAutoSyncAllowed = true;
    private boolean backupEnabled = true;
    private boolean otaUpgradeAllowed = true;
    private boolean powerOffAllowed = true;
    private boolean powerSavingModeAllowed = true;
    private boolean safeModeAllowed = true;
    private boolean settingsChangesAllowed = true;
    private boolean tetheringEnabled = true;
    private boolean usbMediaPlayerAvailable = true;

    public boolean allowFactoryReset(boolean allow) {
        this.factoryResetAllowed = allow;
        return true;
    }

    public boolean isFactoryResetAllowed() {
        return factoryResetAllowed;
    }

    public boolean allowAirplaneMode(boolean allow) {
        this.airplaneModeAllowed = allow;
        return true;
    }

    public boolean isAirplaneModeAllowed() {
        return airplaneModeAllowed;
    }

    public boolean allowGoogleAccountsAutoSync(boolean allow) {
        this.googleAccountsAutoSyncAllowed = allow;
        return true;
    }

    public boolean setBackup(boolean enable) {
        this.backupEnabled = enable;
        return true;
    }

    public boolean allowOTAUpgrade(boolean allow) {
        this.otaUpgradeAllowed = allow;
        return true;
    }

    public boolean isOTAUpgradeAllowed() {
        return otaUpgradeAllowed;
    }

    public boolean allowPowerOff(boolean allow) {
        this.powerOffAllowed = allow;
        return true;
    }

    public boolean isPowerOffAllowed() {
        return powerOffAllowed;
    }

    public boolean allowPowerSavingMode(boolean allow) {
        this.powerSavingModeAllowed = allow;
        return true;
    }

    public boolean allowSafeMode(boolean allow) {
        this.safeModeAllowed = allow;
        return true;
    }

    public boolean isSafeModeAllowed() {
        return safeModeAllowed;
    }

    public boolean allowSettingsChanges(boolean allow) {
        this.settingsChangesAllowed = allow;
        return true;
    }

    /**
     * The SDK's flag asks whether to show a toast when changes are blocked; the stand-in shows
     * none.
     */
    public boolean isSettingsChangesAllowed(boolean showMsg) {
        return settingsChangesAllowed;
    }

    public boolean setTethering(boolean enable) {
        this.tetheringEnabled = enable;
        return true;
    }

    public boolean isTetheringEnabled() {
        return tetheringEnabled;
    }

    public boolean setUsbMediaPlayerAvailability(boolean enable) {
        this.usbMediaPlayerAvailable = enable;
        return true;
    }

    public boolean isUsbMediaPlayerAvailable(boolean showMsg) {
        return usbMediaPlayerAvailable;
    }
}
