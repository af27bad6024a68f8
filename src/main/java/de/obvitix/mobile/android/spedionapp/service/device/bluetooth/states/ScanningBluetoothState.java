/*
 * Runs the scan step of a Bluetooth state machine owned by a manager. On entry it registers a
 * discovery receiver and starts a discovery bounded by a timeout. When the searched address is
 * seen, it posts scanOk, which moves the manager to a connecting state. A discovery that finishes
 * without a match, or a timeout, can lead through a stack reset to scanFailed and a
 * device-not-found state; a disabled adapter is switched on first and reported through
 * bluetoothDisabled. The finished flag, set in doExitAction, is checked by the delayed enable
 * notice, the discovery-finished branch, scanOk and scanFailed.
 */
package de.obvitix.mobile.android.spedionapp.service.device.bluetooth.states;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;

import de.obvitix.mobile.android.spedionapp.service.device.bluetooth.BluetoothHelper;
import de.obvitix.mobile.android.spedionapp.service.device.bluetooth.BluetoothManager;
import de.obvitix.mobile.android.spedionapp.service.device.bluetooth.BluetoothStateReciever;
import de.obvitix.mobile.android.spedionapp.service.device.bluetooth.IBluetoothStateChangeListener;
import de.obvitix.mobile.android.spedionapp.ui.ExtendedObvitixApplication;
import de.obvitix.mobile.android.spedionapp.util.info.DeviceInfoHelper;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;
import de.obvitix.mobile.base.utils.datetime.Stopwatch;
import de.obvitix.mobile.base.utils.log.LogHelper;

public class ScanningBluetoothState extends AbstractBluetoothState {
    /**
     * Cleared on entry and set on exit, so callbacks that arrive after exit can tell the state is
     * no longer active.
     */
    private boolean finished = false;
    private final ContextWrapper context;
    private final BluetoothAdapter btAdapter;
    private final String searchedDeviceAdress;
    private BluetoothDevice foundBluetoothDevice;
    /**
     * Loaded from preferences in the constructor; together with the manager's reset-done flag and
     * bluetoothStateResetAllowed it decides whether a failed scan resets the stack first.
     */
    private boolean doBluetoothStackResetOnError = true;
    /**
     * Turns true once a stack reset completes and stays true for this instance, adding log entries
     * around stopDiscovery and doExitAction.
     */
    private boolean verboseLogOnError = false;
    /**
     * Started for each discovery but stopped only when discovery finishes without the target, so
     * its average covers not-found scans only.
     */
    private Stopwatch scanningFinishedAndDeviceNotFoundStopwatch = new Stopwatch();
    /**
     * Set only when the adapter was found disabled; it is unregistered by its own listener once
     * Bluetooth is on, or in doExitAction.
     */
    private BluetoothStateReciever btStateReceiver;

    public ScanningBluetoothState(String searchedDeviceAdressParam, ContextWrapper contextParam, BluetoothManager managerParam) {
        super(managerParam, contextParam);
        this.context = contextParam;
        // getDefaultAdapter returns null on hardware without Bluetooth, which startDiscovery turns
        // into DeviceNotSupportBluetoothState.
        this.btAdapter = BluetoothAdapter.getDefaultAdapter();
        this.searchedDeviceAdress = searchedDeviceAdressParam;
        this.doBluetoothStackResetOnError = PrefsHelper.loadBooleanPref(contextParam, "BLUETOOTH_STACK_RESET_ON_ERROR");
    }

    @Override
    public BluetoothState getStateID() {
        return BluetoothState.SCANNING;
    }

    @Override
    public void doEntryAction() {
        finished = false;
        // The receiver is registered before discovery starts so that no found or finished
        // broadcast from this scan is missed.
        initDiscovery();
        startDiscovery();
    }

    /**
     * Asks for Bluetooth to be enabled and listens for state changes: a disabled report repeats
     * the request, and an enabled report unregisters the listener and, 5 s later, calls
     * manager.bluetoothDisabled unless this state has exited meanwhile.
     */
    private void enableBluetoothStack() {
        btStateReceiver = new BluetoothStateReciever();

        btStateReceiver.registerListener(new IBluetoothStateChangeListener() {
            @Override
            public void onStateChange(BluetoothStateReciever state) {
                if (state.isBluetoothDisabled()) {
                    BluetoothHelper.enableBluetooth(context);
                }

                if (state.isBluetoothEnabled()) {
                    state.unregisterBroadcastReciever(context);
                    LogEx.v("unregisterBroadcastReceiver1");
                    LogEx.i("Bluetooth Stack Enable Done");
                    // Waits 5 s after the stack reports enabled before telling the manager,
                    // posted to the manager's handler so this callback's thread is not blocked.
                    if (manager.getBluetoothHandler() == null) {
                        // With no handler nothing is posted, and this callback sends the manager
                        // no notice.
                        return;
                    }
                    manager.getBluetoothHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!finished) {
                                manager.bluetoothDisabled();
                            }
                        }
                    }, 5000);
                }
            }
        });

        LogEx.v("registerBroadcastReceiver1: " + btStateReceiver);
        // Registered before enableBluetooth at 88 so that the state change caused by the request
        // is seen.
        btStateReceiver.registerBroadcastReciever(context);

        BluetoothHelper.enableBluetooth(context);
    }

    private void initDiscovery() {
        IntentFilter filterFound = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        context.registerReceiver(mDiscoveryReceiver, filterFound);

        IntentFilter filterFinished = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        // One receiver is registered under two filters; the single unregisterReceiver in
        // stopDiscovery removes both registrations.
        context.registerReceiver(mDiscoveryReceiver, filterFinished);
    }

    /**
     * A stored preference value wins when present; otherwise the default is 180000 ms (3 × 60 ×
     * 1000) on devices matched by the application's device check that run Android below 5.0, and
     * 60000 ms on all others.
     */
    private long getBTScanTimeout() {
        long result;
        if (ExtendedObvitixApplication.isTomTomDevice() && DeviceInfoHelper.isAndroidVersionSmaller5_0()) {
            result = PrefsHelper.loadLongPref(context, "BLUETOOTH_SCAN_TIMEOUT_IN_MS", 3 * 60 * 1000);
        } else {
            result = PrefsHelper.loadLongPref(context, "BLUETOOTH_SCAN_TIMEOUT_IN_MS", 60 * 1000);
        }

        return result;
    }

    /**
     * Armed by startDiscovery and stopped when the device is found, when discovery finishes or on
     * exit. When it fires, it logs whether the adapter is still discovering, notifies the manager,
     * then goes through resetBluetoothStack, which reaches scanFailed directly when resets are not
     * allowed.
     */
    private final Runnable scanTimeoutRunnable = new Runnable() {

        @Override
        public void run() {
            // The adapter is fetched again here; if it is null, "null" is logged as the
            // discovering info.
            BluetoothAdapter defaultAdapter = BluetoothAdapter.getDefaultAdapter();
            String discoveringInfo = null;
            if (defaultAdapter != null) {
                discoveringInfo = "" + defaultAdapter.isDiscovering();
            }
            LogEx.e("Bluetooth Scanning Timeout!!! Discovering: " + discoveringInfo);
            manager.onBluetoothScanTimeout();
            manager.writeLogEntry("Bluetooth Scanning Timeout!!! Discovering: " + discoveringInfo);
            resetBluetoothStack();
        }
    };

    private boolean isDeviceFound(BluetoothDevice device) {
        // Only an exact address match counts, so a null or empty searched address never matches
        // and the scan ends only by finish or timeout.
        return searchedDeviceAdress != null && !searchedDeviceAdress.equals("") && searchedDeviceAdress.equals(device.getAddress());
    }

    /**
     * When resets are allowed, it calls the inherited overload and, once that reports completion,
     * turns on verbose logging and calls manager.scanFailed 500 ms later. When not allowed,
     * scanFailed follows at once. An exception while starting the reset is only logged, and no
     * scanFailed comes from this method then.
     */
    private void resetBluetoothStack() {
        if (manager.bluetoothStateResetAllowed) {
            LogEx.e("Reset Bluetooth Stack");
            manager.writeLogEntry("Reset Bluetooth Stack");
            try {
                resetBluetoothStack(new IOnBluetoothStackResetFinished() {
                    @Override
                    public void onStackResetFinished() {
                        verboseLogOnError = true;
                        manager.writeLogEntry("Reset Bluetooth Stack Reset Finished. Current State = "
                                + manager.getState() + ";" + manager.getBluetoothHandler());
                        // With no handler, this completion path ends without calling scanFailed.
                        if (manager.getBluetoothHandler() != null) {
                            manager.getBluetoothHandler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    manager.writeLogEntry("Reset Bluetooth Stack Reset Finished - Start. Current State = "
                                            + manager.getState() + " Finished=" + finished);
                                    manager.scanFailed();
                                    manager.writeLogEntry("Reset Bluetooth Stack Reset Finished - Stop. Current State = "
                                            + manager.getState());
                                }
                            }, 500);
                        }
                    }
                });
            } catch (Exception e2) {
                LogEx.e(e2);
                manager.writeLogEntry("Reset Bluetooth Stack; Exception happend:"
                        + e2.getLocalizedMessage() + "\n" + LogHelper.getStackTrace(e2));
            }
        } else {
            manager.writeLogEntry("Reset Bluetooth Stack not allowed !");
            manager.scanFailed();
        }
    }

    private void startDiscovery() {
        LogEx.v("doDiscovery()");

        // The counter lives on the manager, so it keeps counting across scanning state instances.
        manager.scanningCounter++;
        // Logs on every 20th scan, for example counts 20, 40 and 60, along with the average
        // not-found duration.
        if (manager.scanningCounter % 20 == 0) {
            manager.writeLogEntry("Bluetooth - Scanning Nr. " + manager.scanningCounter + " | AvgScanningFinishedAndDeviceNotFoundTime:"
                    + scanningFinishedAndDeviceNotFoundStopwatch.getAverageElapsedMilliseconds() + " ms");
        }

        if (btAdapter == null) {
            // Without an adapter the state switches at once, and no timeout is armed.
            manager.setState(new DeviceNotSupportBluetoothState(searchedDeviceAdress, context, manager));
            LogEx.d("Device not supported");
            return;
        }

        if (!btAdapter.isEnabled()) {
            manager.writeLogEntry("Bluetooth is disabled -> Enable it");
            // Returns without arming a timeout; progress then depends on the enable listener's
            // delayed bluetoothDisabled call.
            enableBluetoothStack();
            return;
        }

        if (btAdapter.isDiscovering()) {
            // A running discovery is cancelled so that the one started below begins fresh under
            // the new timeout.
            btAdapter.cancelDiscovery();
        }

        long scanTimeout = getBTScanTimeout();
        // Armed before discovery starts, so a scan that never broadcasts its finish still ends in
        // the timeout path.
        manager.separateThreadTimeoutHelper.stopLastAndSetNewTimeout(scanTimeout, scanTimeoutRunnable);
        LogEx.v("Run discovery with timeout of " + scanTimeout);
        btAdapter.startDiscovery();
        scanningFinishedAndDeviceNotFoundStopwatch.Start();
    }

    private void stopDiscovery() {
        // The timeout is stopped first so that it cannot fire after this state has exited.
        manager.separateThreadTimeoutHelper.stopTimeout(scanTimeoutRunnable);

        try {
            context.unregisterReceiver(mDiscoveryReceiver);
        } catch (Exception e1) {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered; that is logged and ignored.
            LogEx.e(e1);
        }

        if (verboseLogOnError) {
            manager.writeLogEntry("Cancel Discovery - Start");
        }

        if (btAdapter != null && btAdapter.isDiscovering()) {
            btAdapter.cancelDiscovery();
        }

        if (verboseLogOnError) {
            manager.writeLogEntry("Cancel Discovery - End");
        }
    }

    private final BroadcastReceiver mDiscoveryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String action = intent.getAction();

                if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                    BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    // A missing device extra makes this line throw, and the catch at 250 only logs
                    // it.
                    LogEx.v("Device was found : " + device.getName());

                    if (isDeviceFound(device)) {
                        LogEx.v("Device was found!!");
                        foundBluetoothDevice = device;
                        manager.separateThreadTimeoutHelper.stopTimeout(scanTimeoutRunnable);
                        // The timeout is stopped before scanOk is posted, so the manager's handler
                        // thread runs the state change. A second match that is posted after exit
                        // makes scanOk throw.
                        manager.getBluetoothHandler().post(scanOkRunnable);
                    }
                } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                    if (!finished) {
                        // The stopwatch stops only here, since this branch is the scan that ended
                        // without the device.
                        scanningFinishedAndDeviceNotFoundStopwatch.Stop();
                        LogEx.v("Discovery Finished, device not found after "
                                + scanningFinishedAndDeviceNotFoundStopwatch.getElapsedMilliseconds() + "ms");

                        manager.separateThreadTimeoutHelper.stopTimeout(scanTimeoutRunnable);
                        manager.onBluetoothScanFinishedRegularly();
                        manager.getBluetoothHandler().post(scanFailedRunnable);
                    } else {
                        LogEx.v("Dicovery else");
                    }
                }
            } catch (Exception e) {
                LogEx.e("Bluetooth BroadcastReceiver error ", e);
            }
        }
    };

    /**
     * The first failure with resets enabled, not yet done on the manager and allowed triggers a
     * reset; its completion calls scanFailed after 500 ms. The done flag then makes later failures
     * call scanFailed directly.
     */
    private final Runnable scanFailedRunnable = new Runnable() {
        @Override
        public void run() {
            if (doBluetoothStackResetOnError && !manager.isStackResetDone() && manager.bluetoothStateResetAllowed) {
                LogEx.e("Bluetooth Scan Failure - Reset");
                manager.writeLogEntry("Bluetooth Scan Failure - Reset");
                resetBluetoothStack();
                manager.setStackResetDone(true);
            } else {
                manager.scanFailed();
            }
        }
    };

    private final Runnable scanOkRunnable = new Runnable() {
        @Override
        public void run() {
            manager.scanOk();
        }
    };

    @Override
    public void doExitAction() {
        if (verboseLogOnError) {
            manager.writeLogEntry("doExitACtion - Start");
        }

        // Set before stopDiscovery so that callbacks racing with the exit see the state as
        // finished.
        finished = true;
        stopDiscovery();

        if (btStateReceiver != null) {
            try {
                // This can throw if the listener already unregistered itself when Bluetooth came
                // on, so the exception is logged.
                btStateReceiver.unregisterBroadcastReciever(context);
            } catch (Exception e) {
                LogEx.e(e);
            }
            btStateReceiver = null;
        }

        if (verboseLogOnError) {
            manager.writeLogEntry("doExitACtion - End");
        }
    }

    /**
     * Connection events do not apply while scanning and are ignored.
     */
    @Override
    public void connectOk() {
        // Do nothing
    }

    @Override
    public void connectFailed(int lostBytes) {
        // Do nothing
    }

    @Override
    public void connectRefused() {
        // Do nothing
    }

    @Override
    public void scanOk() {
        // Hands the device stored by the receiver to ConnectingBluetoothState; after exit it
        // throws IllegalStateException.
        if (!finished) {
            LogEx.v("Scan Ok: Connection");
            manager.setState(new ConnectingBluetoothState(foundBluetoothDevice, context, manager));
        } else {
            LogEx.v("Scan Ok: Finished");
            throw new IllegalStateException("Illeagal State Exception: ScanOk is called twice ");
        }
    }

    @Override
    public void scanFailed() {
        // After exit a failure is only logged, so no second state change happens.
        if (!finished) {
            manager.setState(new DeviceNotFoundBluetoothState(searchedDeviceAdress, context, manager));
        } else {
            manager.writeLogEntry("Illeagal State Exception: " + "ScanningBluetoothState already finished");
        }
    }

    @Override
    public void connectionFailed() {
        // Do nothing
    }

    @Override
    public void sleepFinished() {
        // do nothing
    }

    @Override
    public void bluetoothDisabled() {
        // Switches state without checking finished, unlike scanOk and scanFailed.
        manager.setState(new BluetoothDisabledBluetoothState(searchedDeviceAdress, context, manager));
    }
}
