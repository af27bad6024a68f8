/*
 * Stand-in for the Samsung Knox SDK class com.samsung.android.knox.accounts.AccountControlInfo:
 * the entries of one account addition blacklist.
 */
package com.samsung.android.knox.accounts;

import java.util.ArrayList;
import java.util.List;

public class AccountControlInfo {
    public List<String> entries = new ArrayList<>();
}
