package de.obvitix.mobile.android.spedionapp.util.wifi;

import android.content.Context;
import android.net.wifi.WifiManager;

public class WifiNetworkHelper {

    /**
     * The WifiManager, taken from the application context (the one of an activity leaks).
     */
    public static WifiManager getWifiManager(Context context) {
        return (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }
}
