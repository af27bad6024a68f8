/*
 * Stand-in for the Samsung Knox SDK class com.samsung.android.knox.deviceinventory.SimChangeInfo:
 * the SIM card in use after a SIM change.
 */
package com.samsung.android.knox.deviceinventory;

public class SimChangeInfo {
    public SimInfo currentSimInfo;
}
