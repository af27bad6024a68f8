/*
 * Stand-in for the Samsung Knox SDK class com.samsung.android.knox.restriction.RoamingPolicy:
 * whether data may be used while roaming. Setting it needs a Knox licence, and none can be
 * activated here: it is refused (SecurityException).
 */
package com.samsung.android.knox.restriction;

import com.samsung.android.knox.license.KnoxEnterpriseLicenseManager;

public class RoamingPolicy {

    public void setRoamingData(boolean enable) {
        throw KnoxEnterpriseLicenseManager.noActiveLicense();
    }
}
