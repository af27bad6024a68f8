/*
 * Stand-in for the Samsung Knox SDK class com.samsung.android.knox.application.NetworkStats: the
 * mobile and Wi-Fi byte counts of one uid.
 */
package com.samsung.android.knox.application;

public class NetworkStats {
    public int uid;
    public long mobileRxBytes;
    public long mobileTxBytes;
    public long wifiRxBytes;
    public long wifiTxBytes;
}
