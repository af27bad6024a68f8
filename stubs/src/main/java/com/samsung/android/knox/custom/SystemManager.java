/*
 * Stand-in for the Samsung Knox SDK class com.samsung.android.knox.custom.SystemManager. Setting
 * the network type or the auto start, and powering off, need a Knox licence, and none can be
 * activated here: each is refused (SecurityException), so the device keeps its network type
 * (9, LTE/WCDMA/GSM) and does not start on power.
 */
package com.samsung.android.knox.custom;

import com.samsung.android.knox.license.KnoxEnterpriseLicenseManager;

public class SystemManager {

    public int setMobileNetworkType(int type) {
        throw KnoxEnterpriseLicenseManager.noActiveLicense();
    }

    public int getMobileNetworkType() {
        return 9;
    }

    public int setForceAutoStartUpState(int state) {
        throw KnoxEnterpriseLicenseManager.noActiveLicense();
    }

    public int getForceAutoStartUpState() {
        return 0;
    }

    public int powerOff() {
        throw KnoxEnterpriseLicenseManager.noActiveLicense();
    }
}
