/*
 * Stand-in for the Samsung Knox SDK class com.samsung.android.knox.multiuser.MultiUserManager:
 * keeps whether more than one user is allowed.
 */
package com.samsung.android.knox.multiuser;

public class MultiUserManager {
    private boolean multipleUsersAllowed = true;

    public boolean multipleUsersSupported() {
        return true;
    }

    public boolean allowMultipleUsers(boolean allow) {
        this.multipleUsersAllowed = allow;
        return true;
    }

    public boolean multipleUsersAllowed() {
        return multipleUsersAllowed;
    }
}
