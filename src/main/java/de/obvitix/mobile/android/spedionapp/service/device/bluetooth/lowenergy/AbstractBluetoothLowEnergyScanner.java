/*
 * Receives raw Bluetooth LE scan results from a subclass, turns each into a BluetoothLeDevice
 * cached by device address, and passes it on to registered listeners, with iBeacon advertisements
 * handled separately. Subclasses supply the platform scanning through isBluetoothEnabledOnDevice,
 * startScanning and stopScanning, and call onScanResultReceived for each hit. start() switches
 * Bluetooth on if needed, starts scanning, starts the worker thread that processes results, and
 * optionally registers a receiver that switches Bluetooth back on when it is turned off. stop()
 * undoes these steps, while the device cache and listener lists stay for the object's whole life.
 */
package de.obvitix.mobile.android.spedionapp.service.device.bluetooth.lowenergy;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanRecord;
import android.content.ContextWrapper;
import android.os.ParcelUuid;
import android.util.SparseArray;

import de.obvitix.mobile.android.spedionapp.service.device.bluetooth.BluetoothHelper;
import de.obvitix.mobile.android.spedionapp.ui.bluetooth.BluetoothOnOffBroadcastReceiver;
import de.obvitix.mobile.android.spedionapp.ui.bluetooth.BluetoothOnOffListener;
import de.obvitix.mobile.android.spedionapp.util.handler.SeperateThreadHandler;
import de.obvitix.mobile.android.spedionapp.util.info.DeviceInfoHelper;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;


import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import uk.co.alt236.bluetoothlelib.device.BluetoothLeDevice;
import uk.co.alt236.bluetoothlelib.device.beacon.BeaconType;
import uk.co.alt236.bluetoothlelib.device.beacon.BeaconUtils;
import uk.co.alt236.bluetoothlelib.device.beacon.ibeacon.IBeaconDevice;
import uk.co.alt236.bluetoothlelib.device.beacon.ibeacon.IBeaconManufacturerData;

public abstract class AbstractBluetoothLowEnergyScanner implements IBluetoothLowEnergyScanner, BluetoothOnOffListener {

    /**
     * Copy-on-write lists let the worker thread iterate while listeners are added or removed from
     * other threads.
     */
    private final List<IBluetoothLeDeviceListener> bluetoothLeListener = new CopyOnWriteArrayList<>();
    private final List<IBeaconBluetoothLeDeviceListener> iBeaconListener = new CopyOnWriteArrayList<>();
    protected ContextWrapper context;
    /**
     * Devices by MAC address, used only inside the worker-thread runnables, so later results for
     * an address update one object instead of creating a new one.
     */
    private final HashMap<String, BluetoothLeDevice> scannedDevices = new HashMap<>();
    /**
     * Worker thread on which every scan result is processed.
     */
    private final SeperateThreadHandler seperateThreadHandler = new SeperateThreadHandler("BLEScanner");
    private final long deviceTimeout;
    private BluetoothOnOffBroadcastReceiver bluetoothOnOffBroadcastReceiver;
    /**
     * When false, start() registers no Bluetooth on/off receiver.
     */
    private boolean automaticBluetoothEnablerEnabled = true;

    public AbstractBluetoothLowEnergyScanner(ContextWrapper context) {
        this.context = context;
        LogEx.v("Init");
        // 300000 ms (five minutes) is the fallback when the preference is unset; the value is
        // handed to every BluetoothLeDevice and IBeaconDevice created here.
        deviceTimeout = PrefsHelper.loadLongPref(context, "BLUETOOTH_LOW_ENERGY_DEVICE_TIMEOUT", 300000L);
    }

    private void checkIsBluetoothEnabledOrEnableIt() {
        if (!isBluetoothEnabledOnDevice()) {
            enableBluetoothOnDevice();
        }
    }

    private void enableBluetoothOnDevice() {
        BluetoothHelper.enableBluetooth(context);
    }

    private void unregisterBluetoothOnOffBroadcastReceiver() {
        if (bluetoothOnOffBroadcastReceiver != null)
            bluetoothOnOffBroadcastReceiver.unregister(this.context);
    }

    @Override
    public void addBluetoothLeDeviceListener(IBluetoothLeDeviceListener listener) {
        // The contains check keeps a listener from being registered twice, so it is told about
        // each device once.
        if (!bluetoothLeListener.contains(listener)) {
            bluetoothLeListener.add(listener);
        }
    }

    @Override
    public void addIBeaconListener(IBeaconBluetoothLeDeviceListener listener) {
        if (!iBeaconListener.contains(listener)) {
            iBeaconListener.add(listener);
        }
    }

    @Override
    public void disableAutomaticBluetoothEnabler() {
        automaticBluetoothEnablerEnabled = false;
        // Also drops a receiver that an earlier start() may already have registered.
        unregisterBluetoothOnOffBroadcastReceiver();
    }

    @Override
    public void dispose() {
    }

    @Override
    public long getDeviceTimeout() {
        return deviceTimeout;
    }

    @Override
    public boolean isEnabled() {
        // Needs both the preference flag and BLE support on the device.
        return PrefsHelper.loadBooleanPref(context, "BLUETOOTH_LOW_ENERGY_SCANNER_ENABELD") && DeviceInfoHelper.isBluetoothLeAvailable(context);
    }

    protected void notifiyBeaconListener(IBeaconDevice iBeaconDevice) {
        for (IBeaconBluetoothLeDeviceListener l : iBeaconListener) {
            l.onDeviceFound(iBeaconDevice);
        }
    }

    protected void notifiyBluetoothLeListener(BluetoothLeDevice device) {
        for (IBluetoothLeDeviceListener l : bluetoothLeListener) {
            l.onDeviceFound(device);
        }
    }

    @Override
    public void onBluetoothDisabled() {
        // Called by the on/off receiver, so Bluetooth is switched back on whenever it is turned
        // off while the receiver is registered.
        BluetoothHelper.enableBluetooth(context);
    }

    @Override
    public void onBluetoothEnabled() {
    }

    /**
     * Called by subclasses from the platform scan callback; the work is posted to the worker
     * thread so the callback returns quickly and the cache is touched from one thread.
     */
    public void onScanResultReceived(final BluetoothDevice device, final int rssi, final byte[] scanRecord, final ScanRecord record) {
        if (seperateThreadHandler.getHandler() != null) {
            seperateThreadHandler.getHandler().post(new Runnable() {

                @Override
                public void run() {
                    try {
                        BluetoothLeDevice leDevice;
                        // For a known address only RSSI and advertisement bytes are refreshed; the
                        // service UUID and manufacturer id from first sight are kept.
                        if (scannedDevices.containsKey(device.getAddress())) {
                            leDevice = scannedDevices.get(device.getAddress());
                            long t = System.currentTimeMillis();
                            leDevice.getTimestamp();
                            leDevice.updateRssiReading(System.currentTimeMillis(), rssi);
                            leDevice.updateScanRecord(scanRecord);
                        } else {
                            ParcelUuid serviceUUID = null;
                            // Only the first advertised service UUID and the first
                            // manufacturer-specific key are recorded; each stays null when absent.
                            if (record.getServiceUuids() != null && record.getServiceUuids().size() > 0) {
                                serviceUUID = record.getServiceUuids().get(0);
                            }
                            SparseArray<byte[]> manufacturerData = record.getManufacturerSpecificData();
                            Integer manufacturerId = null;
                            if (manufacturerData.size() > 0)
                                manufacturerId = manufacturerData.keyAt(0);
                            leDevice = new BluetoothLeDevice(device, rssi, scanRecord, System.currentTimeMillis(), deviceTimeout, serviceUUID, manufacturerId);
                            scannedDevices.put(device.getAddress(), leDevice);
                        }
                        // An iBeacon goes to both listener lists as an IBeaconDevice; any other
                        // device goes only to the generic list.
                        if (BeaconUtils.getBeaconType(leDevice) == BeaconType.IBEACON) {
                            try {
                                IBeaconDevice iBeaconDevice = new IBeaconDevice(leDevice, deviceTimeout);
                                notifiyBeaconListener(iBeaconDevice);
                                notifiyBluetoothLeListener(iBeaconDevice);
                            } catch (Exception e) {
                                // Logs the address, the advertising data as hex and the parsed
                                // manufacturer data; the device is then reported to no listener.
                                LogEx.e("IBeacon Object creation failed " + leDevice.getAddress() + ", " + leDevice.getAdRecordStore().getRecordDataAsHexString(255) + ", " + new IBeaconManufacturerData(leDevice), e);
                            }
                        } else {
                            notifiyBluetoothLeListener(leDevice);
                        }
                    } catch (Exception e) {
                        // Any failure is logged and swallowed so later results are still
                        // processed, and the logging is wrapped again so an exception from it
                        // cannot escape the runnable.
                        try {
                            LogEx.e("BluetoothLeDevice scan ", e);
                            LogEx.e("Error at device " + device.getAddress());
                        } catch (Exception e2) {
                        }
                    }
                }
            });
        } else {
            LogEx.e("BLE-SeperateThreadHandler null " + seperateThreadHandlerUnavailableCounter);
            try {
                // Results arriving while no handler exists are dropped; on the 101st such drop the
                // counter goes back to 0 and init() is tried again.
                if (++seperateThreadHandlerUnavailableCounter > 100) {
                    LogEx.e("BLE-SeperateThreadHandler try to init again");
                    seperateThreadHandlerUnavailableCounter = 0;
                    seperateThreadHandler.init();
                }
            } catch (Exception e) {
                LogEx.e(e);
            }
        }
    }

    @Override
    public void removeBluetoothLeDeviceListener(IBluetoothLeDeviceListener listener) {
        if (bluetoothLeListener.contains(listener)) {
            bluetoothLeListener.remove(listener);
        }
    }

    @Override
    public void removeIBeaconListener(IBeaconBluetoothLeDeviceListener listener) {
        if (iBeaconListener.contains(listener)) {
            iBeaconListener.remove(listener);
        }
    }

    @Override
    public void start() {
        // Bluetooth is switched on before scanning is started.
        checkIsBluetoothEnabledOrEnableIt();
        LogEx.v("BluetoothLE start Scanning");
        startScanning();
        seperateThreadHandler.init();
        if (automaticBluetoothEnablerEnabled) {
            bluetoothOnOffBroadcastReceiver = new BluetoothOnOffBroadcastReceiver(this);
            bluetoothOnOffBroadcastReceiver.register(context);
        }
    }

    @Override
    public void stop() {
        seperateThreadHandler.destroy();
        stopScanning();
        unregisterBluetoothOnOffBroadcastReceiver();
    }

    protected abstract boolean isBluetoothEnabledOnDevice();

    /**
     * Called from start() and expected to route each result to onScanResultReceived.
     */
    protected abstract void startScanning();

    protected abstract void stopScanning();

    /**
     * Counts results dropped for lack of a worker handler; see the retry in onScanResultReceived.
     */
    private int seperateThreadHandlerUnavailableCounter = 0;

}
