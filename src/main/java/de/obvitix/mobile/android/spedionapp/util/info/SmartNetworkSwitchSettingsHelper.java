package de.obvitix.mobile.android.spedionapp.util.info;

import android.content.Context;
import android.provider.Settings;

/**
 * The "smart network switch" (switch from a poor Wi-Fi to mobile data) of the device settings.
 */
public class SmartNetworkSwitchSettingsHelper {

    /**
     * The global setting behind the switch.
     */
    private static final String WIFI_WATCHDOG_POOR_NETWORK_TEST_ENABLED = "wifi_watchdog_poor_network_test_enabled";

    public static boolean isPoorNetworkAvoidanceEnabled(Context context) {
        return Settings.Global.getInt(context.getContentResolver(), WIFI_WATCHDOG_POOR_NETWORK_TEST_ENABLED, 0) == 1;
    }
}
