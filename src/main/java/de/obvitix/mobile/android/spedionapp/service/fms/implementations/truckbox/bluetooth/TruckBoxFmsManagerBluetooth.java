/*
 * Links the app to a truck box over a Bluetooth connection: incoming byte blocks are decoded as
 * UTF-8 text and handed to a data router, which dispatches config, log, realtime, MQTT, file and
 * auth data to the helpers and listeners registered in the constructor. The constructor wires
 * every helper and registration, so it must complete before any data arrives. Outgoing commands
 * are JSON requests ending in CRLF, written only while the Bluetooth link is up. Authentication
 * starts when the link connects, and its success triggers a time sync.
 */
package de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.bluetooth;

import android.os.Handler;

import de.obvitix.mobile.android.spedionapp.service.dataprocessing.DataProcessingService;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.logic.IMainProcessingLogic;
import de.obvitix.mobile.android.spedionapp.service.device.bluetooth.IBluetoothDataReciever;
import de.obvitix.mobile.android.spedionapp.service.device.bluetooth.IBluetoothStateListener;
import de.obvitix.mobile.android.spedionapp.service.device.bluetooth.lowenergy.IBluetoothLowEnergyScanner;
import de.obvitix.mobile.android.spedionapp.service.device.bluetooth.reader.IBlockReader;
import de.obvitix.mobile.android.spedionapp.service.device.wifi.WifiConnectionManager;
import de.obvitix.mobile.android.spedionapp.service.device.wifi.truckbox.TruckboxWifiUnlockState;
import de.obvitix.mobile.android.spedionapp.service.device.wifi.truckbox.TruckboxWifiUnlockTool;
import de.obvitix.mobile.android.spedionapp.service.fms.IFmsParser;
import de.obvitix.mobile.android.spedionapp.service.fms.data.FMSManagerType;
import de.obvitix.mobile.android.spedionapp.service.fms.event.TruckboxLogDataEvent;
import de.obvitix.mobile.android.spedionapp.service.fms.implementations.AbstractBluetoothFmsManager;
import de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.ITruckBoxFmsManager;
import de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.TruckBoxFmsParser;
import de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.model.TruckBoxGsonBuilder;
import de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.model.TruckBoxLog;
import de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.model.TruckBoxRequest;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;

import com.google.gson.Gson;

public class TruckBoxFmsManagerBluetooth extends AbstractBluetoothFmsManager implements TruckBoxBluetoothDataRouter.ITruckBoxBluetoothConfigDataRouterListener, ITruckBoxFmsManager, ITruckboxDataSender, TruckBoxBluetoothAuth.ITruckBoxAuthListener, TruckBoxBluetoothDataRouter.ITruckBoxBluetoothRealtimeDataRouterListener, TruckBoxBluetoothDataRouter.ITruckBoxBluetoothLogDataRouterListener {

    private TruckboxWifiUnlockTool truckboxWifiUnlockTool;
    private TruckBoxBluetoothAuth truckBoxBluetoothAuth;
    /**
     * Built during field initialization with this instance, so it already exists when the
     * constructor registers listeners on it.
     */
    private TruckBoxBluetoothDataRouter bluetoothDataRouter = new TruckBoxBluetoothDataRouter(this);
    private TruckBoxMQTTRelay truckBoxMQTTRelay;
    private TruckBoxFileDownloader truckBoxFileDownloader;
    private TruckBoxTimeSync truckBoxTimeSync;
    private final Gson gson = TruckBoxGsonBuilder.create();

    private final IBluetoothDataReciever bluetoothDataReceiver = new IBluetoothDataReciever() {
        @Override
        public void onDataReceived(byte[] data) {
            try {
                // Each block is decoded whole as UTF-8 and routed; any decoding or routing
                // exception is logged and that block is dropped.
                String dataDecoded = new String(data, "UTF8");
                bluetoothDataRouter.analyse(dataDecoded);
            } catch (Exception e) {
                LogEx.e(e);
            }
        }
    };
    /**
     * Only a successful connection matters here; scan timeouts, finished scans and connect
     * failures are ignored.
     */
    private IBluetoothStateListener stateListener = new IBluetoothStateListener() {

        @Override
        public void onBluetoothScanTimeout() {
        }

        @Override
        public void onBluetoothScanFinishedRegularly() {
        }

        @Override
        public void onBluetoothConnected() {
            // Begins the auth handshake on every new connection; isConnected stays false until it
            // succeeds.
            truckBoxBluetoothAuth.onBluetoothConnected();
        }

        @Override
        public void onBluetoothConnectFailed(int statusCode) {
        }
    };

    public TruckBoxFmsManagerBluetooth(IBluetoothLowEnergyScanner bluetoothScanner, IMainProcessingLogic mainProcessingLogic, WifiConnectionManager wifiConnectionManager) {
        super(bluetoothScanner, mainProcessingLogic);
        // The stored password is read once here, so a later change to the preference takes effect
        // only in a newly built manager.
        String password = PrefsHelper.loadPref(DataProcessingService.getDataprocessingContextWrapper(), "TRUCKBOX_BLUETOOTH_AUTH_PASSWORD");
        // A Handler built with no arguments binds to the current thread's Looper, so this
        // constructor must run on a thread that has one.
        truckBoxBluetoothAuth = new TruckBoxBluetoothAuth(this, this, getBluetoothManager(), new Handler(), password);
        truckBoxMQTTRelay = new TruckBoxMQTTRelay(DataProcessingService.getDataprocessingContextWrapper(), this);
        truckBoxFileDownloader = new TruckBoxFileDownloader(DataProcessingService.getDataprocessingContextWrapper(), this);
        truckBoxTimeSync = new TruckBoxTimeSync(DataProcessingService.getDataprocessingContextWrapper(), this);
        getBluetoothManager().registerBluetoothStateListener(stateListener);
        truckboxWifiUnlockTool = new TruckboxWifiUnlockTool(DataProcessingService.getDataprocessingContextWrapper(), wifiConnectionManager);
        // Config, log and realtime data come back to this class; MQTT, file and auth data go
        // straight to their helpers.
        bluetoothDataRouter.registerConfigData(this);
        bluetoothDataRouter.registerLogData(this);
        bluetoothDataRouter.registerRealTimeData(this);
        bluetoothDataRouter.registerMqttData(truckBoxMQTTRelay);
        bluetoothDataRouter.registerFileData(truckBoxFileDownloader);
        bluetoothDataRouter.registerAuthData(truckBoxBluetoothAuth);
        // The auth helper also receives parsed FMS data, in addition to raw auth data from the
        // router.
        registerFmsDataListener(truckBoxBluetoothAuth);
    }

    @Override
    public boolean isConnected() {
        // A connected link that has not yet authenticated counts as disconnected to the rest of
        // the app.
        return super.isConnected() && truckBoxBluetoothAuth.isAuthSuccessful();
    }

    @Override
    public boolean canDeliverTireInfo() {
        return true;
    }

    @Override
    public IBlockReader getBluetoothBlockReader() {
        // Returns a fresh reader on each call, so no reader state is shared between calls.
        return new TruckBoxBlockReader();
    }

    @Override
    protected IBluetoothDataReciever getDataReceiver() {
        return bluetoothDataReceiver;
    }

    @Override
    public IFmsParser getParser() {
        // Returns a fresh parser on each call, bound to this manager.
        return new TruckBoxFmsParser(this, false, false);
    }

    @Override
    public FMSManagerType getType() {
        return FMSManagerType.TruckBoxFmsManagerBluetooth;
    }

    @Override
    public void startAggregation(String planId) {
        //interface method
    }

    @Override
    public void stopAggregation() {
        //interface method
    }

    @Override
    public void start() {
        // Base Bluetooth startup runs before the MQTT relay, file downloader and Wi-Fi unlock tool
        // start.
        super.start();
        truckBoxMQTTRelay.start();
        truckBoxFileDownloader.start();
        truckboxWifiUnlockTool.start();
    }

    @Override
    public void stop() {
        super.stop();
        truckBoxMQTTRelay.stop();
        truckBoxFileDownloader.stop();
        truckboxWifiUnlockTool.stop();
    }

    @Override
    public void onFmsData(String formattedData) {
        // Parsed FMS data re-enters the base class's block processing.
        processRecievedDataBlock(formattedData);
    }

    @Override
    public void onConfigData(String data) {
        LogEx.v("onConfigData");
        // A config reply is not applied; it is only forwarded as a log file.
        sendLogFile("TruckBoxConfig.txt", data);
    }

    @Override
    public void onLogData(String data) {
        // Null input, or JSON that parses to null, is ignored; malformed JSON is logged and
        // skipped.
        if (data == null) return;
        try {
            TruckBoxLog log = gson.fromJson(data, TruckBoxLog.class);
            if (log == null) return;
            // Listeners get the log content before it is sent on as a log file.
            notifyFmsEventListener(new TruckboxLogDataEvent(log.content));
            sendLogFile("TruckBoxLog.txt", log.content);
        } catch (Exception e) {
            LogEx.e(e);
        }
    }

    @Override
    public void requestTruckBoxLogfiles() {
        LogEx.v("requestTruckBoxLogfiles");
        // Only sends the request; the logs arrive later through onLogData.
        sendDataToBox(new TruckBoxRequest(TruckBoxDataType.LOGS).toJson());
    }

    @Override
    public void rebootTruckbox() {
        LogEx.v("rebootTruckbox");
        sendDataToBox(new TruckBoxRequest(TruckBoxDataType.REBOOT).toJson());
    }

    @Override
    public TruckboxWifiUnlockState getTruckboxWifiUnlockState() {
        return truckboxWifiUnlockTool.getState();
    }

    @Override
    public void writeConfig(String newConfig) {
        // The new config rides inside a CONFIG_SET request and is logged in full before sending.
        TruckBoxRequest request = new TruckBoxRequest(TruckBoxDataType.CONFIG_SET);
        request.config = newConfig;
        String json = request.toJson();
        LogEx.v("writeConfig: " + json);
        sendDataToBox(json);
    }

    @Override
    public void readConfigAndSendAsLogFile() {
        LogEx.v("readConfig");
        // The box's reply comes back through onConfigData, which sends it as a log file.
        sendDataToBox(new TruckBoxRequest(TruckBoxDataType.CONFIG_GET).toJson());
    }

    /**
     * True as soon as the Bluetooth link is up, whether or not authentication has finished.
     */
    public boolean isConnectedWithoutAuthCheck() {
        return super.isConnected();
    }

    @Override
    public void sendDataToBox(String data) {
        // Checks only the link, not authentication, so requests can go out before auth completes;
        // when disconnected the data is silently dropped.
        if (isConnectedWithoutAuthCheck()) {
            try {
                // Every message ends with CRLF, so a request "{...}" is sent as "{...}\r\n" in
                // UTF-8.
                data += "\r\n";
                getBluetoothManager().send(data.getBytes("UTF8"));
            } catch (Exception e) {
                LogEx.e(e);
            }
        }
    }

    @Override
    public void onTruckBoxAuthFinishedSuccessful() {
        // A time sync runs after each successful authentication.
        truckBoxTimeSync.runTimeSync();
    }

    public TruckBoxBluetoothDataRouter getBluetoothDataRouter() {
        return bluetoothDataRouter;
    }
}
