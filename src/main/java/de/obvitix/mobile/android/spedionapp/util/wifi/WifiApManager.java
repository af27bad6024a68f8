package de.obvitix.mobile.android.spedionapp.util.wifi;

import android.content.Context;
import android.net.wifi.WifiManager;

import de.obvitix.mobile.android.spedionapp.util.log.LogEx;

/**
 * The device's Wi-Fi hotspot (access point). Android offers no public API for it, so the hidden
 * WifiManager method is called by reflection.
 */
public class WifiApManager {

    private final WifiManager wifiManager;

    public WifiApManager(Context context) {
        this.wifiManager = WifiNetworkHelper.getWifiManager(context);
    }

    /**
     * False also when the state can't be read.
     */
    public boolean isWifiApEnabled() {
        try {
            return (Boolean) wifiManager.getClass().getMethod("isWifiApEnabled").invoke(wifiManager);
        } catch (Exception e) {
            LogEx.w("Hotspot state can't be read: " + e);
            return false;
        }
    }
}
