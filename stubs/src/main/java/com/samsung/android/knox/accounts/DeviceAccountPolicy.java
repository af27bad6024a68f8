/*
 * Stand-in for the Samsung Knox SDK class com.samsung.android.knox.accounts.DeviceAccountPolicy:
 * the account addition blacklists per account type. Changing one needs a Knox licence, and none
 * can be activated here: each change is refused (SecurityException), so the lists stay empty.
 */
package com.samsung.android.knox.accounts;

import com.samsung.android.knox.license.KnoxEnterpriseLicenseManager;

import java.util.Collections;
import java.util.List;

public class DeviceAccountPolicy {

    private static final String[] SUPPORTED_ACCOUNT_TYPES = {"com.google", "com.samsung.android.exchange", "com.android.email"};

    public String[] getSupportedAccountTypes() {
        return SUPPORTED_ACCOUNT_TYPES.clone();
    }

    public boolean addAccountsToAdditionBlackList(String type, List<String> accounts) {
        throw KnoxEnterpriseLicenseManager.noActiveLicense();
    }

    public boolean clearAccountsFromAdditionBlackList(String type) {
        throw KnoxEnterpriseLicenseManager.noActiveLicense();
    }

    public List<AccountControlInfo> getAccountsFromAdditionBlackLists(String type) {
        return Collections.emptyList();
    }
}
