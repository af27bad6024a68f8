/*
 * Implements the scanner with the API 21 BluetoothLeScanner in low-latency mode, passing each
 * ScanResult to onScanResultReceived in the base class. Filters for MAC, service UUID,
 * manufacturer id or UUID are kept in one list, and every change stops and restarts the scan,
 * since startScan takes its filter list only when a scan begins. Each startScanning also schedules
 * a full stop and start 5100 ms later on its own thread, so while started the scan is restarted
 * over and over. start() creates that restart thread before the base start() calls startScanning,
 * so the first scan already schedules its restart.
 */
package de.obvitix.mobile.android.spedionapp.service.device.bluetooth.lowenergy;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.ParcelUuid;

import de.obvitix.mobile.android.spedionapp.util.handler.SeperateThreadHandler;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.UUID;

@TargetApi(21)
public class ImprovedBluetoothLowEnergyScanner extends AbstractBluetoothLowEnergyScanner {

    /**
     * Delay in milliseconds between automatic scan restarts.
     */
    public final static int RESTART_SCANNING_INTERVALL = 5100;
    private BluetoothLeScanner scanner;
    private ScanSettings scanSettings = new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build();
    /**
     * Guarded by synchronizing on the list itself, as the listen and stop methods and the restart
     * thread reach it from different threads.
     */
    private ArrayList<ScanFilter> filters = new ArrayList<>();
    // Restarts the scan; rescheduled by startScanning() every RESTART_SCANNING_INTERVALL ms
    private Runnable bluetoothLeRestartRunnable = new Runnable() {
        @Override
        public void run() {
            stopScanning();
            try {
                // Short pause between stopScan and startScan; an interruption is ignored and the
                // restart still happens.
                Thread.sleep(50);
            } catch (InterruptedException e) {
            }
            startScanning();
        }
    };
    /**
     * Created and started in start(), destroyed in stop(); while it or its handler is null,
     * startScanning schedules no restart.
     */
    private SeperateThreadHandler bluetoothLeRestartHandler;

    public ImprovedBluetoothLowEnergyScanner(ContextWrapper context) {
        super(context);
    }

    private void addFilter(ScanFilter f) {
        synchronized (filters) {
            filters.add(f);
        }
        // Restart so the scan picks up the new filter.
        restartScan();
    }

    private void restartScan() {
        stopScanning();
        startScanning();
    }

    @Override
    protected boolean isBluetoothEnabledOnDevice() {
        BluetoothManager manager = (BluetoothManager) context
                .getSystemService(Context.BLUETOOTH_SERVICE);
        if (manager != null && manager.getAdapter() != null
                && manager.getAdapter().isEnabled()) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void listenForMAC(String mac) {
        // A null MAC is ignored, and an error while building the filter is logged rather than
        // thrown.
        try {
            if (mac != null) {
                ScanFilter f = ScanFilterUtils.getScanFilterForMAC(mac);
                addFilter(f);
            }
        } catch (Exception e) {
            LogEx.e(e);
        }
    }

    @Override
    public void listenForManufacturerData(Integer manufacturerData) {
        try {
            // With an empty data array the filter matches any device advertising this manufacturer
            // id, whatever its payload.
            ScanFilter f = new ScanFilter.Builder().setManufacturerData(manufacturerData, new byte[]{}).build();
            addFilter(f);
        } catch (Exception e) {
            LogEx.e(e);
        }
    }

    @Override
    public void listenForServiceUUID(String serviceUUIDString) {
        try {
            ScanFilter f = new ScanFilter.Builder().setServiceUuid(ParcelUuid.fromString(serviceUUIDString)).build();
            addFilter(f);
        } catch (Exception e) {
            LogEx.e(e);
        }
    }

    @Override
    public void listenForUUID(UUID uuid) {
        try {
            if (uuid != null) {
                ScanFilter f = ScanFilterUtils.getScanFilter(uuid);
                addFilter(f);
            }
        } catch (Exception e) {
            LogEx.e(e);
        }
    }

    @Override
    public void resetFilters() {
        synchronized (filters) {
            filters.clear();
        }
        restartScan();
    }

    @Override
    public void start() {
        BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        scanner = bluetoothManager.getAdapter().getBluetoothLeScanner();
        bluetoothLeRestartHandler = new SeperateThreadHandler("bluetoothLeRestartHandler");
        bluetoothLeRestartHandler.init();
        super.start();
    }

    @Override
    protected void startScanning() {
        LogEx.v("startScanning");
        BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        scanner = bluetoothManager.getAdapter().getBluetoothLeScanner();
        if (scanner != null) {
            ArrayList<ScanFilter> currentFilters;
            synchronized (filters) {
                // The scan is given a copy so later filter changes do not alter the list held by a
                // running scan.
                currentFilters = new ArrayList<>(filters);
            }
            scanner.startScan(currentFilters, scanSettings, callback);
        } else {
            LogEx.e("BLE Scanner null!");
        }
        if (bluetoothLeRestartHandler != null && bluetoothLeRestartHandler.getHandler() != null) {
            // Removing any pending restart first keeps a single restart scheduled, whether
            // startScanning was called by start(), restartScan or the restart runnable.
            bluetoothLeRestartHandler.getHandler().removeCallbacks(bluetoothLeRestartRunnable);
            bluetoothLeRestartHandler.getHandler().postDelayed(bluetoothLeRestartRunnable, RESTART_SCANNING_INTERVALL);
        }
    }

    @Override
    public void stop() {
        // The base stop() stops scanning before the restart thread is destroyed.
        super.stop();
        if (bluetoothLeRestartHandler != null) {
            bluetoothLeRestartHandler.destroy();
        }
    }

    @Override
    public void stopListeningForMAC(String mac) {
        if (mac != null) {
            synchronized (filters) {
                Iterator<ScanFilter> it = filters.iterator();
                while (it.hasNext()) {
                    ScanFilter f = it.next();
                    // Only the first filter with this address is removed; if the MAC was added
                    // twice one copy stays, and the scan restarts even if nothing matched.
                    if (mac.equals(f.getDeviceAddress())) {
                        it.remove();
                        break;
                    }
                }
            }
            restartScan();
        }
    }

    @Override
    protected void stopScanning() {
        // Before start() has set the scanner nothing happens; an exception from stopScan is
        // logged.
        if (scanner != null)
            try {
                scanner.stopScan(callback);
            } catch (Exception e) {
                LogEx.e("Could not stop BLE Scanner", e);
            }
    }

    private ScanCallback callback = new ScanCallback() {

        @Override
        public void onScanFailed(int errorCode) {
            // Failures are only logged; the already scheduled restart still runs.
            LogEx.e("ScanFailed " + errorCode);
        }

        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            super.onScanResult(callbackType, result);
            if (result != null) {
                // Both the raw advertisement bytes and the parsed ScanRecord are passed; the base
                // class keeps the bytes on the device and reads service UUID and manufacturer id
                // from the record.
                onScanResultReceived(result.getDevice(), result.getRssi(),
                        result.getScanRecord() != null ? result.getScanRecord().getBytes() : null, result.getScanRecord());
            }
        }
    };
}
