/*
 * Stand-in for the Samsung Knox SDK class com.samsung.android.knox.kiosk.KioskMode: keeps whether
 * the multi window mode is allowed.
 */
package com.samsung.android.knox.kiosk;

public class KioskMode {
    private boolean multiWindowModeAllowed = true;

    public boolean allowMultiWindowMode(boolean allow) {
        this.multiWindowModeAllowed = allow;
        return true;
    }

    public boolean isMultiWindowModeAllowed() {
        return multiWindowModeAllowed;
    }
}
