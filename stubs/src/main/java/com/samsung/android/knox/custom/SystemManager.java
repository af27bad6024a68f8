/*
 * Stand-in for the Samsung Knox SDK class com.samsung.android.knox.custom.SystemManager. Keeps the
 * network type and auto start state its calls set; powerOff only records the request. The
 * setters return 0 for success, as the SDK does.
 */
package com.samsung.android.knox.custom;

public class SystemManager {

    private int mobileNetworkType = 9;
    private int forceAutoStartUpState;
    private boolean powerOffRequested;

    public int setMobileNetworkType(int type) {
        this.mobileNetworkType = type;
        return 0;
    }

    public int getMobileNetworkType() {
        return mobileNetworkType;
    }

    public int setForceAutoStartUpState(int state) {
        this.forceAutoStartUpState = state;
        return 0;
    }

    public int getForceAutoStartUpState() {
        return forceAutoStartUpState;
    }

    public int powerOff() {
        this.powerOffRequested = true;
        return 0;
    }
}
