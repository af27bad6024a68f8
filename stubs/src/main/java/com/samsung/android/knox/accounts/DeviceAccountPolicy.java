/*
 * Stand-in for the Samsung Knox SDK class com.samsung.android.knox.accounts.DeviceAccountPolicy:
 * keeps an account addition blacklist per account type.
 */
package com.samsung.android.knox.accounts;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeviceAccountPolicy {

    private static final String[] SUPPORTED_ACCOUNT_TYPES = {"com.google", "com.samsung.android.exchange", "com.android.email"};

    private final Map<String, List<String>> additionBlackLists = new HashMap<>();

    public String[] getSupportedAccountTypes() {
        return SUPPORTED_ACCOUNT_TYPES.clone();
    }

    public boolean addAccountsToAdditionBlackList(String type, List<String> accounts) {
        List<String> list = additionBlackLists.computeIfAbsent(type, t -> new ArrayList<>());
        for (String account : accounts) {
            if (!list.contains(account)) {
                list.add(account);
            }
        }
        return true;
    }

    public boolean clearAccountsFromAdditionBlackList(String type) {
        additionBlackLists.remove(type);
        return true;
    }

    /**
     * One entry for the blacklist of the given type, or an empty list when it has none.
     */
    public List<AccountControlInfo> getAccountsFromAdditionBlackLists(String type) {
        List<String> list = additionBlackLists.get(type);
        if (list == null) {
            return Collections.emptyList();
        }
        AccountControlInfo info = new AccountControlInfo();
        info.entries.addAll(list);
        return Collections.singletonList(info);
    }
}
