/*
 * Stand-in for the Samsung Knox SDK class com.samsung.android.knox.kiosk.KioskMode: whether the
 * multi window mode is allowed. Changing it needs a Knox licence, and none can be activated here:
 * it is refused (SecurityException), so it stays allowed.
 */
package com.samsung.android.knox.kiosk;

import com.samsung.android.knox.license.KnoxEnterpriseLicenseManager;

public class KioskMode {

    public boolean allowMultiWindowMode(boolean allow) {
        throw KnoxEnterpriseLicenseManager.noActiveLicense();
    }

    public boolean isMultiWindowModeAllowed() {
        return true;
    }
}
