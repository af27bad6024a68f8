/*
 * Stand-in for the Samsung Knox SDK class com.samsung.android.knox.net.apn.ApnSettingsPolicy: the
 * access point names the admin created and which of them is preferred. Creating or preferring one
 * needs a Knox licence, and none can be activated here: each is refused (SecurityException), so
 * there are none.
 */
package com.samsung.android.knox.net.apn;

import com.samsung.android.knox.license.KnoxEnterpriseLicenseManager;

import java.util.ArrayList;
import java.util.List;

public class ApnSettingsPolicy {

    public long createApnSettings(ApnSettings apnSettings) {
        throw KnoxEnterpriseLicenseManager.noActiveLicense();
    }

    public List<ApnSettings> getApnList() {
        return new ArrayList<>();
    }

    public boolean setPreferredApn(long apnId) {
        throw KnoxEnterpriseLicenseManager.noActiveLicense();
    }

    public ApnSettings getPreferredApnSettings() {
        return null;
    }
}
