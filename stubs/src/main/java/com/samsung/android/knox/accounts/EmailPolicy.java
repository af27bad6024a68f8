/*
 * Stand-in for the Samsung Knox SDK class com.samsung.android.knox.accounts.EmailPolicy: whether
 * email accounts may be added. Changing it needs a Knox licence, and none can be activated here:
 * it is refused (SecurityException), so they stay allowed.
 */
package com.samsung.android.knox.accounts;

import com.samsung.android.knox.license.KnoxEnterpriseLicenseManager;

public class EmailPolicy {

    public boolean allowAccountAddition(boolean allow) {
        throw KnoxEnterpriseLicenseManager.noActiveLicense();
    }

    public boolean isAccountAdditionAllowed() {
        return true;
    }
}
