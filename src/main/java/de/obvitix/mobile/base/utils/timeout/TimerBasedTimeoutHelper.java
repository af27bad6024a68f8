/*
 * Runs one-shot timeout callbacks on a java.util.Timer for the ITimeoutHelper interface.
 * setTimeout creates the Timer when it first needs one and wraps each Runnable in a TimerTask.
 * stopLastAndSetNewTimeout, stopTimeout and destroy cancel that Timer and clear the field, so the
 * next setTimeout starts a fresh one. The callbacks run on the Timer's own background thread, not
 * on the caller's thread.
 */
package de.obvitix.mobile.base.utils.timeout;

import java.util.Timer;
import java.util.TimerTask;

public class TimerBasedTimeoutHelper implements ITimeoutHelper {
    private Timer timer;

    private static class MyTimerTask extends TimerTask {
        private final Runnable toDoAtTimeout;

        public MyTimerTask(Runnable toDoAtTimeout) {
            this.toDoAtTimeout = toDoAtTimeout;
        }

        @Override
        public void run() {
            toDoAtTimeout.run();
        }
    }

    @Override
    public void init() {
        // nichts
    }

    @Override
    public void destroy() {
        if (timer != null) {
            timer.cancel();
            // A cancelled Timer throws IllegalStateException on any later schedule call, so the
            // field is cleared to make setTimeout build a new one.
            timer = null;
        }
    }

    @Override
    public void stopLastAndSetNewTimeout(long timeoutInMillis, Runnable toDoAtTimeout) {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        setTimeout(timeoutInMillis, toDoAtTimeout);
    }

    @Override
    public void setTimeout(long timeoutInMillis, Runnable toDoAtTimeout) {
        // All pending timeouts share one Timer, so stopTimeout and destroy cancel each of them.
        if (this.timer == null) {
            this.timer = new Timer();
        }
        // The delay counts from this call, in milliseconds; a negative value makes schedule throw
        // IllegalArgumentException.
        this.timer.schedule(new MyTimerTask(toDoAtTimeout), timeoutInMillis);
    }

    @Override
    public void stopTimeout(Runnable runnable) {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

}
