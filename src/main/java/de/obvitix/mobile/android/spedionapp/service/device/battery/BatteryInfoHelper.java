/*
 * Tracks battery level and charger state from system broadcasts and passes changes to two separate
 * listener lists. start() installs one receiver for three actions. Each broadcast builds a fresh
 * BatteryInfo and compares it with lastBatteryInfo to decide which listeners to notify. It then
 * replaces lastBatteryInfo, which getInfo() returns. Both listener lists are copy-on-write, so
 * register and unRegister can run while a broadcast is being dispatched. A shared instance is
 * available through getInstance, which BatteryWarningEventSender uses.
 */
package de.obvitix.mobile.android.spedionapp.service.device.battery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import de.obvitix.mobile.android.spedionapp.service.dataprocessing.IServiceWorker;
import de.obvitix.mobile.android.spedionapp.util.info.DeviceInfoHelper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BatteryInfoHelper implements IServiceWorker {

    /**
     * Singleton instance for this class
     */
    private static BatteryInfoHelper instance;
    private final ContextWrapper context;
    private final List<IPowerSourceChangeListener> powerSourceChangeListeners = new CopyOnWriteArrayList<>();
    private final List<IBatteryLevelChangeListener> batteryLevelChangeListeners = new CopyOnWriteArrayList<>();
    private BatteryInfo lastBatteryInfo = null;
    private BroadcastReceiver batteryLevelReceiver = null;

    public BatteryInfoHelper(ContextWrapper context) {
        // A level of -1 means unknown until the first battery broadcast. ACTION_BATTERY_CHANGED is
        // sticky, so registering for it delivers the current state at once. That first event
        // therefore reports a level change with previousBatteryLevel -1 whenever the level is
        // readable.
        this.lastBatteryInfo = new BatteryInfo();
        this.lastBatteryInfo.batteryLevel = -1;
        this.lastBatteryInfo.previousBatteryLevel = -1;
        this.lastBatteryInfo.isPluggedToPowerSource = true;
        this.lastBatteryInfo.hasDozeMode = false;
        this.lastBatteryInfo.isDozeModeDisabled = false;
        this.context = context;
    }

    /**
     * Later calls ignore their context argument and return the instance built from the first one.
     */
    public static synchronized BatteryInfoHelper getInstance(ContextWrapper context) {
        if (instance == null) {
            instance = new BatteryInfoHelper(context);
        }
        return instance;
    }

    @Override
    public void dispose() {
    }

    public BatteryInfo getInfo() {
        return lastBatteryInfo;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    public void register(IPowerSourceChangeListener changeListener) {
        // Duplicate registrations are ignored, so each listener is notified at most once per
        // event.
        if (!powerSourceChangeListeners.contains(changeListener)) {
            powerSourceChangeListeners.add(changeListener);
        }
    }

    @Override
    public void start() {
        // Register battery level change broadcast receiver
        batteryLevelReceiver = new BroadcastReceiver() {

            private void notifyBatteryLevelChangeListeners(BatteryInfo batteryInfo) {
                for (IBatteryLevelChangeListener listener : batteryLevelChangeListeners) {
                    listener.onBatteryLevelChanged(batteryInfo);
                }
            }

            private void notifyPowerSourceChangeListeners(BatteryInfo batteryInfo) {
                for (IPowerSourceChangeListener listener : powerSourceChangeListeners) {
                    listener.onPowerSourceChanged(batteryInfo);
                }
            }

            @Override
            public void onReceive(Context context, Intent intent) {
                // Each broadcast gets a new object rather than mutating lastBatteryInfo, so a
                // listener holding an earlier BatteryInfo keeps its values.
                BatteryInfo batteryInfo = new BatteryInfo();

                if (intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED)) {
                    int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                    int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

                    // Converts the reading to percent with integer division. For example, level 57
                    // on scale 200 gives 5700 / 200 = 28. A missing extra or a zero scale gives
                    // -1.
                    batteryInfo.batteryLevel = level >= 0 && scale > 0 ? (level * 100) / scale : -1;
                    batteryInfo.previousBatteryLevel = lastBatteryInfo.batteryLevel;

                    int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
                    // Any other plug value, including wireless or -1 for a missing extra, counts
                    // as not plugged.
                    if (plugged == BatteryManager.BATTERY_PLUGGED_AC || plugged == BatteryManager.BATTERY_PLUGGED_USB) {
                        batteryInfo.isPluggedToPowerSource = true;
                    } else {
                        batteryInfo.isPluggedToPowerSource = false;
                    }
                } else if (intent.getAction().equals(Intent.ACTION_POWER_CONNECTED)) {
                    // Connect and disconnect broadcasts carry no level, so the last known level is
                    // copied into both fields. This keeps the level check below from firing for
                    // them.
                    batteryInfo.batteryLevel = lastBatteryInfo.batteryLevel;
                    batteryInfo.previousBatteryLevel = lastBatteryInfo.batteryLevel;
                    batteryInfo.isPluggedToPowerSource = true;

                } else if (intent.getAction().equals(Intent.ACTION_POWER_DISCONNECTED)) {
                    batteryInfo.batteryLevel = lastBatteryInfo.batteryLevel;
                    batteryInfo.previousBatteryLevel = lastBatteryInfo.batteryLevel;
                    batteryInfo.isPluggedToPowerSource = false;
                }

                // Trigger battery level changed events
                if (lastBatteryInfo.batteryLevel != batteryInfo.batteryLevel) {
                    // Listeners receive the new object, and its previousBatteryLevel lets them
                    // tell which way the level moved.
                    notifyBatteryLevelChangeListeners(batteryInfo);
                }

                // Trigger power source changed events
                if (lastBatteryInfo.isPluggedToPowerSource != batteryInfo.isPluggedToPowerSource) {
                    lastBatteryInfo = batteryInfo;
                    notifyPowerSourceChangeListeners(batteryInfo);
                }

                // The doze flags are queried on every broadcast, so getInfo() reflects the current
                // system setting after the next battery event.
                batteryInfo.hasDozeMode = DeviceInfoHelper.hasDozeMode(BatteryInfoHelper.this.context);
                batteryInfo.isDozeModeDisabled = DeviceInfoHelper.isDozeModeDisabled(BatteryInfoHelper.this.context);

                // persist battery info
                lastBatteryInfo = batteryInfo;
            }
        };
        // One receiver serves all three actions with one filter per registration, and stop()
        // removes all of them with a single unregisterReceiver call.
        context.registerReceiver(batteryLevelReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        context.registerReceiver(batteryLevelReceiver, new IntentFilter(Intent.ACTION_POWER_CONNECTED));
        context.registerReceiver(batteryLevelReceiver, new IntentFilter(Intent.ACTION_POWER_DISCONNECTED));
    }

    @Override
    public void stop() {
        // Unregister
        context.unregisterReceiver(batteryLevelReceiver);
    }

    public void unRegister(IPowerSourceChangeListener changeListener) {
        if (powerSourceChangeListeners.contains(changeListener)) {
            powerSourceChangeListeners.remove(changeListener);
        }
    }

    public void register(final IBatteryLevelChangeListener changeListener) {
        if (!batteryLevelChangeListeners.contains(changeListener)) {
            batteryLevelChangeListeners.add(changeListener);
        }
    }

    public void unRegister(final IBatteryLevelChangeListener changeListener) {
        if (batteryLevelChangeListeners.contains(changeListener)) {
            batteryLevelChangeListeners.remove(changeListener);
        }
    }
}
