/*
 * Stand-in for the Samsung Knox SDK class com.samsung.android.knox.devicesecurity.PasswordPolicy.
 * Of it the code uses only reboot, which needs a Knox licence; none can be activated here, so it
 * is refused (SecurityException).
 */
package com.samsung.android.knox.devicesecurity;

import com.samsung.android.knox.license.KnoxEnterpriseLicenseManager;

public class PasswordPolicy {

    public void reboot(String reason) {
        throw KnoxEnterpriseLicenseManager.noActiveLicense();
    }
}
