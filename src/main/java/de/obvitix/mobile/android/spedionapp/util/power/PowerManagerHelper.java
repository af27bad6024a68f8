package de.obvitix.mobile.android.spedionapp.util.power;

import android.app.Activity;
import android.content.Context;
import android.os.PowerManager;
import android.view.WindowManager;

import de.obvitix.mobile.android.spedionapp.util.log.LogEx;

import java.util.HashMap;
import java.util.Map;

/**
 * Wake locks of the app. CPU locks are kept per id, so the code that takes a lock for a job (an
 * alarm type, a download ...) releases exactly that one; each ends itself after
 * MAX_CPU_LOCK_DURATION at the latest.
 */
public class PowerManagerHelper {

    public static final long MAX_CPU_LOCK_DURATION = 10 * 60 * 1000L;
    private static final String TAG_PREFIX = "obvitix:";

    private static final Map<Integer, PowerManager.WakeLock> CPU_LOCKS = new HashMap<>();

    /**
     * Keeps the CPU running (screen may be off) until releaseCPULock(id).
     */
    public static synchronized void acquireCPULock(Context context, int id) {
        PowerManager.WakeLock lock = CPU_LOCKS.get(id);
        if (lock == null) {
            PowerManager powerManager = (PowerManager) context.getApplicationContext().getSystemService(Context.POWER_SERVICE);
            lock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TAG_PREFIX + "cpu" + id);
            lock.setReferenceCounted(false);
            CPU_LOCKS.put(id, lock);
        }
        lock.acquire(MAX_CPU_LOCK_DURATION);
        LogEx.v("CPU lock acquired: " + id);
    }

    /**
     * Releasing a lock that is not held does nothing.
     */
    public static synchronized void releaseCPULock(Context context, int id) {
        PowerManager.WakeLock lock = CPU_LOCKS.remove(id);
        if (lock != null && lock.isHeld()) {
            lock.release();
            LogEx.v("CPU lock released: " + id);
        }
    }

    /**
     * Switches the screen on (e.g. for an alarm) and keeps it on for timeoutInMillis.
     */
    @SuppressWarnings("deprecation")
    public static void acquireFullLock(Context context, long timeoutInMillis) {
        PowerManager powerManager = (PowerManager) context.getApplicationContext().getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock lock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, TAG_PREFIX + "full");
        lock.acquire(timeoutInMillis);
    }

    /**
     * Keeps the screen on while the activity is shown.
     */
    public static void acquireScreenLock(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public static void releaseScreenLock(Activity activity) {
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
}
