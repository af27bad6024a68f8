/*
 * Stand-in for the Samsung Knox SDK class com.samsung.android.knox.location.LocationPolicy:
 * whether GPS is on and whether the user may switch it. Switching GPS or the permission needs a
 * Knox licence, and none can be activated here: each is refused (SecurityException), so GPS stays
 * on and switchable.
 */
package com.samsung.android.knox.location;

import com.samsung.android.knox.license.KnoxEnterpriseLicenseManager;

public class LocationPolicy {

    public boolean startGPS(boolean start) {
        throw KnoxEnterpriseLicenseManager.noActiveLicense();
    }

    public boolean isGPSOn() {
        return true;
    }

    public boolean setGPSStateChangeAllowed(boolean allow) {
        throw KnoxEnterpriseLicenseManager.noActiveLicense();
    }

    public boolean isGPSStateChangeAllowed() {
        return true;
    }
}
