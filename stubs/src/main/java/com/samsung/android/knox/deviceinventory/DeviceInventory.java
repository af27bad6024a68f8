/*
 * Stand-in for the Samsung Knox SDK class com.samsung.android.knox.deviceinventory.DeviceInventory:
 * device identifiers that Android itself no longer hands to apps. This stand-in has no SIM and no
 * Wi-Fi hardware to read, so it reports none.
 */
package com.samsung.android.knox.deviceinventory;

public class DeviceInventory {

    /**
     * The SIM card in use at the last SIM change; null when no SIM change was recorded.
     */
    public SimChangeInfo getLastSimChangeInfo() {
        return null;
    }

    public String getWiFiMacAddress() {
        return null;
    }
}
