/*
 * Stand-in for the Samsung Knox SDK class com.samsung.android.knox.location.LocationPolicy: keeps
 * whether GPS is on and whether the user may switch it. startGPS is refused while switching is
 * not allowed.
 */
package com.samsung.android.knox.location;

public class LocationPolicy {
    private boolean gpsOn = true;
    private boolean gpsStateChangeAllowed = true;

    public boolean startGPS(boolean start) {
        if (!gpsStateChangeAllowed && start != gpsOn) {
            return false;
        }
        this.gpsOn = start;
        return true;
    }

    public boolean isGPSOn() {
        return gpsOn;
    }

    public boolean setGPSStateChangeAllowed(boolean allow) {
        this.gpsStateChangeAllowed = allow;
        return true;
    }

    public boolean isGPSStateChangeAllowed() {
        return gpsStateChangeAllowed;
    }
}
