/*
 * Stand-in for the Samsung Knox SDK class com.samsung.android.knox.deviceinventory.SimInfo: the
 * identifiers of one SIM card.
 */
package com.samsung.android.knox.deviceinventory;

public class SimInfo {
    public String serialNumber;
}
