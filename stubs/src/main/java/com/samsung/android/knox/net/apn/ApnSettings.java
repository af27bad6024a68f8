/*
 * Stand-in for the Samsung Knox SDK class com.samsung.android.knox.net.apn.ApnSettings: the fields
 * of one access point name.
 */
package com.samsung.android.knox.net.apn;

public class ApnSettings {
    public long id = -1;
    public String name;
    public String apn;
    public String mcc;
    public String mnc;
    public String user;
    public String password;
    public String server;
    public String proxy;
    public int port = -1;
    public String mmsc;
    public String mmsProxy;
    public String mmsPort;
    public int authType = -1;
    public String type;
}
