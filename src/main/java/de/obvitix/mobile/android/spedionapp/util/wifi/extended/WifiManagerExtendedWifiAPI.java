package de.obvitix.mobile.android.spedionapp.util.wifi.extended;

import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import de.obvitix.mobile.android.spedionapp.util.log.LogEx;

import java.util.List;

/**
 * The extended Wi-Fi functions through the WifiManager, which lets apps configure networks up to
 * Android 9.
 */
@SuppressWarnings("deprecation")
public class WifiManagerExtendedWifiAPI implements IExtendedWifiAPI {

    private final WifiManager wifiManager;

    public WifiManagerExtendedWifiAPI(WifiManager wifiManager) {
        this.wifiManager = wifiManager;
    }

    @Override
    public void enableWifi() {
        wifiManager.setWifiEnabled(true);
    }

    @Override
    public void setupWifiNetwork(String ssid, String password) {
        WifiConfiguration config = findConfiguration(ssid);
        boolean isNew = config == null;
        if (isNew) {
            config = new WifiConfiguration();
            config.SSID = quoted(ssid);
        }
        config.preSharedKey = quoted(password);
        config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        int networkId = isNew ? wifiManager.addNetwork(config) : wifiManager.updateNetwork(config);
        LogEx.v("Wifi network " + ssid + " set up: " + networkId);
    }

    @Override
    public void reconnectWifiNetwork(String ssid) {
        WifiConfiguration config = findConfiguration(ssid);
        if (config == null) {
            LogEx.w("Wifi network not configured: " + ssid);
            return;
        }
        wifiManager.disconnect();
        wifiManager.enableNetwork(config.networkId, true);
        wifiManager.reconnect();
    }

    private WifiConfiguration findConfiguration(String ssid) {
        List<WifiConfiguration> configurations = wifiManager.getConfiguredNetworks();
        if (configurations != null) {
            for (WifiConfiguration configuration : configurations) {
                if (quoted(ssid).equals(configuration.SSID)) {
                    return configuration;
                }
            }
        }
        return null;
    }

    private static String quoted(String text) {
        return "\"" + text + "\"";
    }
}
