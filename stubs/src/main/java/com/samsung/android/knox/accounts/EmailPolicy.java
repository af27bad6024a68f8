/*
 * Stand-in for the Samsung Knox SDK class com.samsung.android.knox.accounts.EmailPolicy: keeps
 * whether email accounts may be added.
 */
package com.samsung.android.knox.accounts;

public class EmailPolicy {
    private boolean accountAdditionAllowed = true;

    public boolean allowAccountAddition(boolean allow) {
        this.accountAdditionAllowed = allow;
        return true;
    }

    public boolean isAccountAdditionAllowed() {
        return accountAdditionAllowed;
    }
}
