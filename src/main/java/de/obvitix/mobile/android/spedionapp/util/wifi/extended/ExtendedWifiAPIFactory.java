package de.obvitix.mobile.android.spedionapp.util.wifi.extended;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;

/**
 * Picks the extended Wi-Fi API the device supports. Only the WifiManager one exists; apps may
 * configure networks with it up to Android 9.
 */
public class ExtendedWifiAPIFactory {

    public static boolean isAvailableOnDevice(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.Q;
    }

    /**
     * null when the device has none.
     */
    public static IExtendedWifiAPI getBestWifiAPIForDevice(Context context, WifiManager wifiManager) {
        if (isAvailableOnDevice(context)) {
            return new WifiManagerExtendedWifiAPI(wifiManager);
        }
        return null;
    }
}
