package de.obvitix.mobile.android.spedionapp.util.timeout;

import android.os.Handler;
import android.os.HandlerThread;

import de.obvitix.mobile.base.utils.timeout.ITimeoutHelper;

/**
 * Runs timeouts on a thread of its own, started by init and ended by destroy. Before init and
 * after destroy, setting a timeout does nothing.
 */
public class SeparateThreadTimeoutHelper implements ITimeoutHelper {

    private final String threadName;
    private HandlerThread thread;
    private Handler handler;

    public SeparateThreadTimeoutHelper(String threadName) {
        this.threadName = threadName;
    }

    @Override
    public synchronized void init() {
        if (thread == null) {
            thread = new HandlerThread(threadName);
            thread.start();
            handler = new Handler(thread.getLooper());
        }
    }

    /**
     * Drops all pending timeouts and ends the thread.
     */
    @Override
    public synchronized void destroy() {
        if (thread != null) {
            handler.removeCallbacksAndMessages(null);
            thread.quitSafely();
            thread = null;
            handler = null;
        }
    }

    @Override
    public synchronized void setTimeout(long timeoutInMillis, Runnable toDoAtTimeout) {
        if (handler != null) {
            handler.postDelayed(toDoAtTimeout, timeoutInMillis);
        }
    }

    /**
     * Removes every pending post of the runnable first, so it is pending only once.
     */
    @Override
    public synchronized void stopLastAndSetNewTimeout(long timeoutInMillis, Runnable toDoAtTimeout) {
        stopTimeout(toDoAtTimeout);
        setTimeout(timeoutInMillis, toDoAtTimeout);
    }

    @Override
    public synchronized void stopTimeout(Runnable toDoAtTimeout) {
        if (handler != null) {
            handler.removeCallbacks(toDoAtTimeout);
        }
    }
}
