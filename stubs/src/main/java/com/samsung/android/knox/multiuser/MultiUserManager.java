/*
 * Stand-in for the Samsung Knox SDK class com.samsung.android.knox.multiuser.MultiUserManager:
 * whether more than one user is allowed. Changing it needs a Knox licence, and none can be
 * activated here: it is refused (SecurityException), so they stay allowed.
 */
package com.samsung.android.knox.multiuser;

import com.samsung.android.knox.license.KnoxEnterpriseLicenseManager;

public class MultiUserManager {

    public boolean multipleUsersSupported() {
        return true;
    }

    public boolean allowMultipleUsers(boolean allow) {
        throw KnoxEnterpriseLicenseManager.noActiveLicense();
    }

    public boolean multipleUsersAllowed() {
        return true;
    }
}
