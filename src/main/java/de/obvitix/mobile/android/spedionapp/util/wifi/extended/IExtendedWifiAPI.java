package de.obvitix.mobile.android.spedionapp.util.wifi.extended;

/**
 * Wi-Fi functions beyond what an ordinary app may do: switching Wi-Fi on and configuring and
 * joining networks.
 */
public interface IExtendedWifiAPI {

    void enableWifi();

    /**
     * Adds the WPA network, or updates its password when it is configured already.
     */
    void setupWifiNetwork(String ssid, String password);

    /**
     * Connects to the configured network.
     */
    void reconnectWifiNetwork(String ssid);
}
