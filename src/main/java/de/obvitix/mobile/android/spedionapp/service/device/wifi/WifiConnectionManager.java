/*
 * Keeps the device on a configured main Wi-Fi, or else on the strongest known fallback Wi-Fi, by
 * turning platform events into calls on a WifiConnectionStateMachine and offering helper actions
 * that the machine can call back. start() gets the system services, picks an extended Wi-Fi API,
 * registers a Wi-Fi network callback and broadcast receivers, holds a high-performance Wi-Fi lock
 * and finally enters the machine's start state; stop() unregisters and releases them.
 * analyseScanResult and checkConnection turn scan lists and connectivity into machine events, and
 * reconnect joins a chosen setting. mainWifiNetwork, kept up to date by the network callback, is
 * shared state that marks the main Wi-Fi as connected. A Handler timer and a background socket
 * test supply timeouts and internet checks.
 */
package de.obvitix.mobile.android.spedionapp.service.device.wifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;

import de.obvitix.mobile.android.base.util.log.LogFileWriter;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.IServiceWorker;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.mqtt.IMqttNetworkConnectionTester;
import de.obvitix.mobile.android.spedionapp.util.collection.CollectionHelper;
import de.obvitix.mobile.android.spedionapp.util.log.CrashHandler;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;
import de.obvitix.mobile.android.spedionapp.util.wifi.extended.ExtendedWifiAPIFactory;
import de.obvitix.mobile.android.spedionapp.util.wifi.extended.IExtendedWifiAPI;
import de.obvitix.mobile.base.utils.datetime.DateUtilities;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import statemap.StateUndefinedException;

/**
 * Serves as a service worker with start, stop and isEnabled, and as the MQTT network tester, which
 * reports reachability purely from the main Wi-Fi connection state.
 */
public class WifiConnectionManager implements IServiceWorker, IMqttNetworkConnectionTester {

    private final ContextWrapper context;
    private final List<IWifiConnectionListener> listeners = new ArrayList<>();
    /**
     * The system managers, the extended API and the state machine stay null until start() runs, so
     * the public methods that use them must only be called after a successful start().
     */
    private ConnectivityManager connectivityManager;
    private WifiConnectionStateMachine stateMachine;
    private IExtendedWifiAPI extendedWifiAPI;
    private WifiManager wifiManager;
    private WifiManager.WifiLock wifiLock;
    /**
     * Tri-state: null means no test has run yet. testInternetConnection uses it so the log file
     * records only changes between reachable and unreachable.
     */
    private Boolean hadInternetConnectivityOnLastTest = null;
    /**
     * Holds the setting passed to the last reconnect call, so an authentication error reported by
     * the receiver can advance that setting's algorithm index.
     */
    private WifiConnectionSetting currentSetting = null;
    /**
     * Lazily loaded cache of the main setting. start() resets it so each start reads the stored
     * setting again.
     */
    private WifiConnectionSetting mainSettings = null;
    private List<ScanResult> lastScanResult = null;
    /**
     * 0 while no main-Wi-Fi connection is being counted. startMainWifiCounter sets it to 1 and
     * updateMainWifiCounter increments it.
     */
    private int MainWifiCounter = 0;
    private Date connectTime;
    /**
     * Set by netWorkCallback.onAvailable when the joined SSID is the main one. Cleared by onLost
     * for that same network, or by checkConnection once the network no longer reports connected.
     */
    private Network mainWifiNetwork;

    public WifiConnectionManager(ContextWrapper context) {
        this.context = context;
    }

    /**
     * Writes each message both to the log output and to a dedicated log file, so connection
     * history survives in a file.
     */
    private void addLog(String message) {
        LogEx.v(message);
        LogFileWriter.write(message, "/Logs/", "WifiConncetionLog.txt");

    }

    /**
     * If loading yields null, the cache stays null and the next call tries loading again.
     */
    private WifiConnectionSetting getMainSetting() {
        if (this.mainSettings == null) {
            this.mainSettings = WifiConnectionSetting.loadMainWifiSetting(this.context);
        }
        return this.mainSettings;
    }

    /**
     * Returns the first scan entry whose SSID equals the main SSID exactly (case-sensitive).
     * Returns null when the main settings are invalid or when no entry matches.
     */
    private ScanResult getMainWifi(List<ScanResult> scanRes) {
        ScanResult res = null;

        if (hasValidMainWifiSettings()) {
            for (ScanResult result : scanRes) {
                if (result.SSID.equals(getMainSetting().getSSID())) {
                    res = result;
                    break;
                }
            }
        }

        return res;
    }

    /**
     * Valid means a non-null setting with a non-null SSID and password; empty strings still count
     * as valid.
     */
    private boolean hasValidMainWifiSettings() {
        boolean res = false;

        WifiConnectionSetting mainsetting = getMainSetting();
        if (mainsetting == null) {
            res = false;
        } else if (mainsetting.getSSID() == null) {
            res = false;
        } else if (mainsetting.getPassword() == null) {
            res = false;
        } else {
            res = true;
        }

        return res;
    }

    private boolean isMainWifiAvailable(List<ScanResult> scanRes) {
        boolean res = false;

        ScanResult mainWifi = getMainWifi(scanRes);
        if (mainWifi != null) {
            res = true;
        }

        return res;
    }

    /**
     * Picks the fallback to use: it keeps scan entries whose non-empty SSID has a stored fallback
     * setting, sorts them strongest first and builds a setting from the top entry. Returns null
     * when no fallback list is stored or none of its SSIDs is visible.
     */
    private WifiConnectionSetting searchBestAvailableFallBackWifi(List<ScanResult> scanRes) {
        WifiConnectionSetting setting = null;

        // Get Fall Back Settings
        WifiConnectionSettingList fallBackSettings = WifiConnectionSettingList.loadFallBackSettingsFromPrefs(this.context);
        if (fallBackSettings != null) {
            // Entries with a null or empty SSID, such as hidden networks, are dropped before the
            // lookup.
            List<ScanResult> knownNetworks = CollectionHelper.filter(scanRes, (ScanResult input) -> {
                String scanResultSSID = input.SSID;
                if (scanResultSSID == null || scanResultSSID.equals("")) {
                    return false;
                }

                return fallBackSettings.hasSettingForSSID(input.SSID);
            });

            // Sort by Signal Strength
            Collections.sort(knownNetworks, (ScanResult set1, ScanResult set2) -> {
                // compareSignalLevel is positive when the first RSSI is stronger; negating it
                // sorts in descending order. Example: -50 dBm against -70 dBm compares positive,
                // becomes negative, so -50 dBm sorts first.
                return WifiManager.compareSignalLevel(set1.level, set2.level) * -1;
            });

            LogEx.v("Sorted Available Networks with Settings:\n");
            for (ScanResult res : knownNetworks) {
                // Maps the RSSI to a bucket from 0 to 9 for the log only; the sort uses the raw
                // RSSI.
                int level = WifiManager.calculateSignalLevel(res.level, 10);
                LogEx.v("SSID:" + res.SSID + ";dBM=" + res.level + ";Strength " + level + "\n");
            }
            LogEx.v("****************************");

            // Use first in list
            if (knownNetworks.size() > 0) {
                // Pairs the winning SSID with the stored fallback data for that SSID.
                setting = new WifiConnectionSetting(knownNetworks.get(0).SSID, fallBackSettings.getSettingForSSID(knownNetworks.get(0).SSID));
            }
        } else {
            LogEx.v("No Fall Back Settings defined");
        }

        return setting;
    }

    /**
     * Duplicate registrations are ignored, so each listener is notified at most once per event.
     */
    public void addListener(IWifiConnectionListener listener) {
        if (!this.listeners.contains(listener)) {
            this.listeners.add(listener);
        }
    }

    /**
     * Raises exactly one event per call. The main Wi-Fi wins whenever it is visible, even if a
     * fallback is stronger; otherwise the best fallback; a null or empty list, or no known SSID,
     * gives onNoWifiFound.
     */
    public void analyseScanResult(List<ScanResult> scanRes) {
        if (scanRes != null && scanRes.size() > 0) {

            // write networks to log
            LogEx.v("Available Networks:\n");
            for (ScanResult res : scanRes) {
                int level = WifiManager.calculateSignalLevel(res.level, 10);
                LogEx.v("SSID:" + res.SSID + ";dBM=" + res.level + ";Strength " + level + "\n");
            }
            LogEx.v("****************************");

            // check main wifi availability
            if (hasValidMainWifiSettings() && isMainWifiAvailable(scanRes)) {
                LogEx.v("BoxWifi is available");
                this.stateMachine.onWifiFound(getMainSetting());
                return;
            }

            WifiConnectionSetting fallBackWifi = this.searchBestAvailableFallBackWifi(scanRes);
            if (fallBackWifi != null) {
                LogEx.v("FallBackWifi is available - " + fallBackWifi.getSSID());
                this.stateMachine.onWifiFound(fallBackWifi);
                return;
            }

        } else {
            LogEx.v("No Wifi Networks found");
        }

        this.stateMachine.onNoWifiFound();
    }

    /**
     * Raises exactly one of connectedToMainWifi, connectedToFallBackWifi,
     * connectedToMobileInternet or disconnected. The tracked main network is checked first, so the
     * main Wi-Fi is detected even when it is not the active default network.
     */
    public void checkConnection() {
        if (mainWifiNetwork != null) {
            NetworkInfo ni = connectivityManager.getNetworkInfo(mainWifiNetwork);
            if (ni != null && ni.isConnected()) {
                LogEx.v("mainWifiNetwork is connected");
                this.stateMachine.connectedToMainWifi();
                return;
            } else {
                LogEx.w("mainWifiNetwork disconnected!!");
                // Drops the stale handle so later checks fall through to the active-network path.
                mainWifiNetwork = null;
            }
        }

        NetworkInfo ni = this.connectivityManager.getActiveNetworkInfo();
        if (ni != null) {
            // check if connected
            if (ni.isConnected()) {
                // check type
                if (ni.getType() == ConnectivityManager.TYPE_WIFI) {
                    WifiInfo wifiInfo = this.wifiManager.getConnectionInfo();
                    if (wifiInfo != null) {
                        LogEx.v("WIFI Connection = " + wifiInfo.getSSID() + " - " + wifiInfo.getBSSID() + "\n");
                        // Any Wi-Fi whose SSID is not the main one is reported as fallback,
                        // whether or not it appears in the stored fallback list.
                        if (hasValidMainWifiSettings() && isConnectedToWifi(wifiInfo, getMainSetting().getSSID())) {
                            LogEx.v("WIFI connected - Connected to box wifi");
                            this.stateMachine.connectedToMainWifi();
                        } else {
                            LogEx.v("WIFI connected - Connected to other wifi ssid");
                            this.stateMachine.connectedToFallBackWifi();
                        }
                    } else {
                        this.stateMachine.disconnected();
                    }
                } else {
                    // Every connected non-Wi-Fi active network is treated as mobile internet.
                    LogEx.v("WIFI not connected - Other network type");
                    this.stateMachine.connectedToMobileInternet();
                }
            } else {
                LogEx.v("WIFI not connected - isConnected=false");
                this.stateMachine.disconnected();
            }
        } else {
            LogEx.v("WIFI not connected - network info null");
            this.stateMachine.disconnected();
        }
    }

    @Override
    public void dispose() {
        // this method exists to meet interface requirements, but it is not used in this implementation
    }

    public List<ScanResult> getLastScanResult() {
        return lastScanResult;
    }

    /**
     * May return null when the main Wi-Fi is not currently tracked.
     */
    public Network getMainWifiNetwork() {
        if (mainWifiNetwork != null) {
            return mainWifiNetwork;
        }

        return null;
    }

    public String getMainWifiSSID() {
        String res = null;

        WifiConnectionSetting setting = this.getMainSetting();
        if (setting != null) {
            res = setting.getSSID();
        }

        return res;
    }

    /**
     * Translates the machine's internal state into the public enum. Any other state, a missing
     * machine, or a StateUndefinedException all give Unknown.
     */
    public WifiConnectionState getState() {
        try {
            if (this.stateMachine != null && this.stateMachine.getState() != null) {
                if (this.stateMachine.getState().equals(WifiConnectionStateMachine.WifiConnectionStateMachineMap.ConnectedToMainWifi)) {
                    return WifiConnectionState.ConnectedToMainWifi;
                } else if (this.stateMachine.getState().equals(WifiConnectionStateMachine.WifiConnectionStateMachineMap.ConnectedToFallBackWifi)) {
                    return WifiConnectionState.ConnectedToFallBackWifi;
                } else if (this.stateMachine.getState().equals(WifiConnectionStateMachine.WifiConnectionStateMachineMap.ConnectedToMobileInternet)) {
                    return WifiConnectionState.ConnectedToOtherNetwork;
                } else if (this.stateMachine.getState().equals(WifiConnectionStateMachine.WifiConnectionStateMachineMap.Disconnected)) {
                    return WifiConnectionState.Disconnected;
                }
            }

            return WifiConnectionState.Unknown;
        } catch (StateUndefinedException e) {
            LogEx.e(e);
            return WifiConnectionState.Unknown;
        }
    }

    public int getTimerIntervall() {
        return 60000; // 60 seconds
    }

    /**
     * Uses the same quote-stripping comparison as isConnectedToWifi; requires start() to have set
     * wifiManager.
     */
    public boolean isAlreadyConnectedToWifi(String ssid) {
        boolean res = false;

        WifiManager wifiManager = this.wifiManager;
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        if (wifiInfo != null) {
            res = isConnectedToWifi(wifiInfo, ssid);
        }

        if (res) {
            LogEx.v("Wifi  " + ssid + " is already connected");
        } else {
            LogEx.v("Wifi  " + ssid + " is not connected");
        }

        return res;
    }

    /**
     * True only when the active network is connected and of Wi-Fi type; it does not check which
     * SSID.
     */
    public boolean isConnectedToAnyWifi() {
        boolean res = false;

        NetworkInfo ni = this.connectivityManager.getActiveNetworkInfo();
        if (ni != null && ni.isConnected() && ni.getType() == ConnectivityManager.TYPE_WIFI) {
            res = true;
        }

        return res;
    }

    /**
     * A tracked mainWifiNetwork answers true at once. Otherwise the active network must be a
     * connected Wi-Fi whose SSID matches the main setting. Before start() (no connectivityManager)
     * the answer is false.
     */
    public boolean isConnectedToMainWifi() {
        boolean res = false;

        if (mainWifiNetwork != null) {
            res = true;
        } else if (this.connectivityManager != null) {
            // check current wifi connection and compare with main settings
            NetworkInfo ni = this.connectivityManager.getActiveNetworkInfo();
            if (ni != null) {
                // check if connected
                if (ni.isConnected()) {
                    // check type
                    if (ni.getType() == ConnectivityManager.TYPE_WIFI) {
                        WifiInfo wifiInfo = this.wifiManager.getConnectionInfo();
                        if (isConnectedToMainWifi(wifiInfo)) {
                            res = true;
                        }
                    }
                }
            } else {
                LogEx.v("WIFI not connected - network info null");
            }
        }

        return res;
    }

    /**
     * Reports its answer as one of three events rather than a return value. Internet here means
     * any connected active network; no socket test is made.
     */
    public void isConnectedToMainWifiOrInternet() {
        if (isConnectedToMainWifi()) {
            this.stateMachine.onConnectedToMainWifi();
        } else {
            NetworkInfo ni = this.connectivityManager.getActiveNetworkInfo();
            if (ni != null) {
                // check if connected
                if (ni.isConnected()) {
                    LogEx.v("onConnectedToInternet");
                    this.stateMachine.onConnectedToInternet();
                    return;
                }
            }

            LogEx.v("onNotConnectedToInternet");
            this.stateMachine.onNotConnectedToInternet();

        }
    }

    public void isConnectedToMainWifiWithEvent() {
        if (isConnectedToMainWifi()) {
            this.stateMachine.onConnectedToMainWifi();
        } else {
            this.stateMachine.onNotConnectedToMainWifi();
        }
    }

    /**
     * Android wraps UTF-8 SSIDs in double quotes, so they are stripped before comparing: a
     * reported "\"Box\"" matches the setting Box. wifiInfo must not be null.
     */
    protected boolean isConnectedToWifi(WifiInfo wifiInfo, String ssid) {
        boolean res = false;

        if (wifiInfo.getSSID() != null) {
            res = wifiInfo.getSSID().replace("\"", "").equals(ssid);
        } else {
            LogEx.v("Wifi info is null");
        }

        return res;
    }

    /**
     * The worker is enabled only when this boolean preference is set.
     */
    @Override
    public boolean isEnabled() {
        return PrefsHelper.loadBooleanPref(this.context, "WIFI_CONNECTION_MANAGER_ENABLED");
    }

    @Override
    public boolean isNetworkConnectionToMqttBrokerAvailable(ContextWrapper context) {
        return this.isConnectedToMainWifi();
    }

    /**
     * Listeners are called in registration order on the caller's thread.
     */
    public void notifyListenersMainWifiIsConnected() {

        for (IWifiConnectionListener listener : this.listeners) {
            listener.onConnectedToMainWifi();
        }
    }

    public void onLoginFinished() {
        if (this.stateMachine != null) {
            LogEx.v("onLoginFinished");
            this.stateMachine.onUserLoginFinished();
        }
    }

    /**
     * Stores the setting first so later auth errors adjust this one, then configures the network
     * through the extended API and asks it to reconnect to that SSID.
     */
    public void reconnect(WifiConnectionSetting setting) {
        this.currentSetting = setting;
        this.extendedWifiAPI.setupWifiNetwork(setting.getSSID(), setting.getPassword());
        this.extendedWifiAPI.reconnectWifiNetwork(setting.getSSID());
        addLog("reconnect to wifi " + setting.getSSID() + " - algoIndex:" + setting.getCurrentAlgoIndex());
    }

    public void removerListener(IWifiConnectionListener listener) {
        if (this.listeners.contains(listener)) {
            this.listeners.remove(listener);
        }
    }

    /**
     * Logs the AP count and SSIDs (a null list logs 0) before storing the list as given.
     */
    public void setLastScanResult(List<ScanResult> lastScanResult) {
        StringBuilder logText = new StringBuilder(128);
        logText.append("scan finished, found ");
        logText.append(lastScanResult != null ? lastScanResult.size() : 0);
        logText.append(" APs: ");
        if (lastScanResult != null) {
            for (ScanResult result : lastScanResult) {
                logText.append(result.SSID);
                logText.append(", ");
            }
        }
        addLog(logText.toString());

        this.lastScanResult = lastScanResult;
    }

    public void setWiFiEnabled() {
        this.extendedWifiAPI.enableWifi();
    }

    /**
     * Order matters: wifiManager must exist before the API factory uses it, and the receivers are
     * registered after the state machine is created because their handlers call it. The start
     * state is entered last, once every source of events is in place.
     */
    @Override
    public void start() {
        // init receiver
        this.connectivityManager = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        this.wifiManager = (WifiManager) this.context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        this.extendedWifiAPI = ExtendedWifiAPIFactory.getBestWifiAPIForDevice(this.context, this.wifiManager);
        // stateMachine is still null here, so stop() only logs that the manager was not started
        // and unregisters nothing.
        if (this.extendedWifiAPI == null) {
            String message = "WifiConnectionManager cannot be used because no Extended Wifi API is available on device";
            LogEx.e(message);
            CrashHandler.getInstance().logWarning(message);
            addLog(message);
            this.stop();
            return;
        }

        NetworkRequest.Builder builder = new NetworkRequest.Builder();
        //set the transport type do WIFI
        builder.addTransportType(NetworkCapabilities.TRANSPORT_WIFI);

        // Reports Wi-Fi transport networks to netWorkCallback, which maintains mainWifiNetwork.
        connectivityManager.registerNetworkCallback(builder.build(), netWorkCallback);

        this.mainSettings = null;

        this.stateMachine = new WifiConnectionStateMachine(this);
        this.stateMachine.setDebugFlag(false);

        // register all broadcast receivers
        this.context.registerReceiver(WifiScanReceiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        // One receiver is registered for both supplicant actions; its onReceive tells them apart
        // by action.
        this.context.registerReceiver(WifiConnectedReceiver, new IntentFilter(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION));
        this.context.registerReceiver(WifiConnectedReceiver, new IntentFilter(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION));

        // A high-performance lock keeps the Wi-Fi radio active; it is acquired only if not already
        // held.
        wifiLock = this.wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, "MyWifiLock");
        LogEx.v("Wifi Lock isHeld=" + wifiLock.isHeld());
        if (!wifiLock.isHeld()) {
            wifiLock.acquire();
        }

        this.stateMachine.enterStartState();

        LogEx.v("Wifi is started");
    }

    public void startMainWifiCounter() {
        MainWifiCounter = 1;
        connectTime = DateUtilities.getActDateTime();
        addLog("Started connection to correct wifi - MainWifiCounter is " + MainWifiCounter);
    }

    /**
     * Posts timeoutRunnable after milliSec. Each call adds another pending post; stopTimer removes
     * all pending posts of it.
     */
    public void startTimer(int milliSec) {
        LogEx.v("startTimer");

        this.handler.postDelayed(timeoutRunnable, milliSec);
    }

    /**
     * Results arrive asynchronously through WifiScanReceiver, which forwards non-empty lists to
     * the machine.
     */
    public void startWifiScan() {
        LogEx.i("WIFI Scan started");

        this.wifiManager.startScan();
        this.stateMachine.onWifiScanStarted();
    }

    @Override
    public void stop() {
        // A non-null stateMachine shows that start() got past registration, so there is something
        // to unregister.
        if (connectivityManager != null && this.stateMachine != null) {
            connectivityManager.unregisterNetworkCallback(netWorkCallback);
        }

        if (this.stateMachine != null) {
            if (this.handler != null) {
                this.handler.removeCallbacks(this.timeoutRunnable);
            }

            // unregister all braodcast receiver
            if (this.WifiScanReceiver != null) {
                this.context.unregisterReceiver(this.WifiScanReceiver);
            }

            if (this.WifiConnectedReceiver != null) {
                this.context.unregisterReceiver(this.WifiConnectedReceiver);
            }

            // release the wifi lock
            try {
                if (this.wifiLock != null && this.wifiLock.isHeld()) {
                    this.wifiLock.release();
                }
            } catch (Exception e) {
                LogEx.e(e);
            }

            LogEx.v("Wifi is stopped");
        } else {
            LogEx.v("Wifi-Manager was not started");
        }
    }

    public void stopMainWifiCounter() {
        addLog("Stopped connection to correct wifi - MainWifiCounter is " + MainWifiCounter);
        MainWifiCounter = 0;
    }

    /**
     * Removes every pending timeout post, so no onTimeout fires afterwards.
     */
    public void stopTimer() {
        LogEx.v("stopTimer");

        this.handler.removeCallbacks(this.timeoutRunnable);
    }

    /**
     * Runs the check on a new thread so the blocking DNS lookup and connect stay off the caller's
     * thread. The result is only logged and stored in hadInternetConnectivityOnLastTest; no
     * machine event is raised.
     */
    public void testInternetConnection() {
        Thread ping = new Thread(() -> {

            try {
                // Any failure to read or parse the URL ends in the outer catch and leaves the
                // previous result unchanged.
                String url = PrefsHelper.loadPref(this.context, "WIFI_CONNECTION_MANAGER_INTERNET_TEST_URL");

                URL setupUrl = new URL(url);
                int port = setupUrl.getPort();
                // getPort() is -1 when the URL names no port, so the protocol default is used, for
                // example 443 for an https URL.
                if (port < 0) {
                    port = setupUrl.getDefaultPort();
                }

                InetAddress inetAddress = InetAddress.getByName(setupUrl.getHost());
                if (inetAddress != null) {
                    InetSocketAddress inetSocketAddress = new InetSocketAddress(inetAddress, port);
                    Socket sock = new Socket();
                    try {
                        // Reachability means a TCP connect within 5000 ms; no request is sent.
                        sock.connect(inetSocketAddress, 5000);
                        sock.close();
                        LogEx.v("Connection to Internet is ok to " + setupUrl);

                        // Logs to the file only on a change to reachable: null or false becomes
                        // true.
                        if (this.hadInternetConnectivityOnLastTest == null || !this.hadInternetConnectivityOnLastTest) {
                            addLog("Connection to Internet is ok again");
                        }

                        this.hadInternetConnectivityOnLastTest = true;
                    } catch (Exception e) {
                        LogEx.i("Connection to Internet is not ok - timeout ; " + e.getMessage());

                        // Logs to the file only on a change to unreachable: null or true becomes
                        // false.
                        if (this.hadInternetConnectivityOnLastTest == null || this.hadInternetConnectivityOnLastTest) {
                            addLog("No Connection to Internet any more");
                        }

                        this.hadInternetConnectivityOnLastTest = false;
                    }
                } else {
                    // A failed lookup throws instead and is handled by the outer catch.
                    LogEx.v("Connection to Internet is not ok - no dns entry");
                }
            } catch (Exception e) {
                LogEx.e("Connection to Internet is not ok - exception ", e);
            }

            // Logs the Wi-Fi lock status after every test, in its own try so a lock error cannot
            // hide the test result.
            try {
                if (wifiLock != null) {
                    LogEx.v("Wifi Lock isHeld=" + wifiLock.isHeld());
                }
            } catch (Exception e) {
                LogEx.e("Wifi Lock Exception", e);
            }
        });

        ping.start();
    }

    /**
     * Logs the running count together with the time startMainWifiCounter recorded.
     */
    public void updateMainWifiCounter() {
        MainWifiCounter++;
        LogEx.v("MainWifiCounter is " + MainWifiCounter + " since " + DateUtilities.toString(connectTime));
    }

    // listener for wifi connection changes
    private final BroadcastReceiver WifiConnectedReceiver = new BroadcastReceiver() {
        // Handles both supplicant actions. Only a positive connect flag, or a confirmed connection
        // after COMPLETED, raises onWifiConnectionStateChangeConnected; disconnections are only
        // logged.
        @Override
        public void onReceive(Context c, Intent intent) {
            if (intent.getAction() != null && intent.getAction().equals(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION)) {
                // detect the connection state
                boolean bConnectionState = intent.getBooleanExtra(WifiManager.EXTRA_SUPPLICANT_CONNECTED, false);
                if (bConnectionState) {
                    LogEx.i("Wifi Connection State Change - Connected");
                    stateMachine.onWifiConnectionStateChangeConnected();
                } else {
                    LogEx.i("Wifi Connection State Change - Not Connected");
                }
            } else if (intent.getAction() != null && intent.getAction().equals(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION)) {

                SupplicantState state = intent.getParcelableExtra(WifiManager.EXTRA_NEW_STATE);
                if (state == SupplicantState.COMPLETED) {
                    LogEx.i("Wifi State Change - Completed");

                    // COMPLETED alone does not raise the event. After 2500 ms it rechecks that the
                    // active network is a connected Wi-Fi, and only then fires.
                    handler.postDelayed(() -> {
                        // detect the connection state
                        if (isConnectedToAnyWifi()) {
                            LogEx.i("Wifi State Change Check - Connected");
                            stateMachine.onWifiConnectionStateChangeConnected();
                        } else {
                            LogEx.i("Wifi State Change Check - Not Connected");
                        }
                    }, 2500);
                }

                // On an authentication error the current setting is told to switch its algorithm
                // index, with the index logged before and after. With no current setting, only the
                // log entry is written.
                if (intent.hasExtra(WifiManager.EXTRA_SUPPLICANT_ERROR)) {
                    int supl_error = intent.getIntExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, -1);
                    if (supl_error == WifiManager.ERROR_AUTHENTICATING)
                    {
                        addLog("Wifi Autentication error - Perhaps Password wrong");

                        if (WifiConnectionManager.this.currentSetting != null) {
                            int oldAlgoIndex = WifiConnectionManager.this.currentSetting.getCurrentAlgoIndex();
                            WifiConnectionManager.this.currentSetting.onWifiAuthError();
                            int newAlgoIndex = WifiConnectionManager.this.currentSetting.getCurrentAlgoIndex();

                            addLog("Wifi Connection Setting - Algo Index - before:" + oldAlgoIndex + " | after:" + newAlgoIndex);
                        }
                    }
                }
            }

        }
    };

    // listener for wifi scan results
    private final BroadcastReceiver WifiScanReceiver = new BroadcastReceiver() {

        // Forwards only non-empty scan lists; an empty list raises no onWifiScanFinished.
        // Exceptions are logged so one bad broadcast cannot break the receiver.
        @Override
        public void onReceive(Context c, Intent intent) {
            try {
                // fire event only on results for faster, short lived wifi scan
                if (intent.getAction() != null && intent.getAction().equals(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)) {
                    LogEx.i("WIFI Scan finished");

                    List<ScanResult> scanResults = WifiConnectionManager.this.wifiManager.getScanResults();
                    if (scanResults != null && scanResults.size() > 0) {
                        stateMachine.onWifiScanFinished(scanResults);
                    }
                } else if (intent.getAction() != null && intent.getAction().equals(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION)) {
                    // detect the connection state
                    boolean bConnectionState = intent.getBooleanExtra(WifiManager.EXTRA_SUPPLICANT_CONNECTED, false);
                    if (bConnectionState) {
                        LogEx.i("WIFI Connection State Change - Connected");
                        stateMachine.onWifiConnectionStateChangeConnected();
                    } else {
                        LogEx.i("WIFI Connection State Change - Not Connected");
                    }
                }
            } catch (Exception ex) {
                LogEx.e(ex);
            }

        }
    };

    /**
     * Delivers onTimeout to the machine on the handler's thread when a timer posted by startTimer
     * expires.
     */
    private final Runnable timeoutRunnable = new Runnable() {

        @Override
        public void run() {
            stateMachine.onTimeout();
        }
    };

    /**
     * new Handler() binds to the looper of the thread that constructs the manager, so that thread
     * must have a Looper; timeouts and the 2500 ms recheck run there.
     */
    private final Handler handler = new Handler();

    /**
     * Null info or invalid main settings give false; otherwise the SSID is compared after
     * stripping quotes.
     */
    private boolean isConnectedToMainWifi(WifiInfo info) {
        boolean res = false;

        if (info != null) {
            if (hasValidMainWifiSettings()) {
                if (isConnectedToWifi(info, getMainSetting().getSSID())) {
                    res = true;
                }
            }
        }

        return res;
    }

    /**
     * Keeps mainWifiNetwork in step with the Wi-Fi networks that the platform reports.
     */
    ConnectivityManager.NetworkCallback netWorkCallback = new ConnectivityManager.NetworkCallback() {
        @Override
        public void onAvailable(final Network network) {

            //take action when network connection is gained
            WifiInfo wi = wifiManager.getConnectionInfo();

            // The SSID comes from the WifiManager's current connection rather than from the
            // network argument.
            if (wi != null) {
                LogEx.v("New wifi network available: NetworkID=" + network + " - SSID=" + wi.getSSID() + " - " + this);

                if (isConnectedToMainWifi(wi)) {
                    mainWifiNetwork = network;
                }
            }
        }


        @Override
        public void onLost(Network network) {
            LogEx.v("onLost " + network + " - " + this);

            // Only the tracked network's loss clears it; losing other Wi-Fi networks leaves it
            // unchanged.
            if (mainWifiNetwork != null && mainWifiNetwork.equals(network)) {
                LogEx.v("set mainWifiNetwork to null");
                mainWifiNetwork = null;
            }
        }
    };
}
