/*
 * Stand-in for the Samsung Knox SDK class com.samsung.android.knox.custom.SettingsManager. Each
 * setting needs a Knox licence, and none can be activated here: every change is refused
 * (SecurityException), so power saving is off and no setting is hidden.
 */
package com.samsung.android.knox.custom;

import com.samsung.android.knox.license.KnoxEnterpriseLicenseManager;

public class SettingsManager {

    public int setMobileDataState(boolean state) {
        throw KnoxEnterpriseLicenseManager.noActiveLicense();
    }

    public int setMobileDataRoamingState(boolean state) {
        throw KnoxEnterpriseLicenseManager.noActiveLicense();
    }

    public int setFlightModeState(int state) {
        throw KnoxEnterpriseLicenseManager.noActiveLicense();
    }

    public int setSystemLocale(String language, String country) {
        throw KnoxEnterpriseLicenseManager.noActiveLicense();
    }

    public int setBrightness(int brightness) {
        throw KnoxEnterpriseLicenseManager.noActiveLicense();
    }

    public int setPowerSavingMode(int mode) {
        throw KnoxEnterpriseLicenseManager.noActiveLicense();
    }

    public int getPowerSavingMode() {
        return 0;
    }

    public int setSettingsHiddenState(boolean status, int settings) {
        throw KnoxEnterpriseLicenseManager.noActiveLicense();
    }

    public int getSettingsHiddenState() {
        return 0;
    }

    public int setRingerMode(int mode) {
        throw KnoxEnterpriseLicenseManager.noActiveLicense();
    }

    public int setVolume(int streamType, int level) {
        throw KnoxEnterpriseLicenseManager.noActiveLicense();
    }
}
