/*
 * Runs a Callable on one background thread and hands its result, or the exception's localized
 * message, to a Callback through a Handler. Tasks run one at a time, in the order they are
 * submitted.
 */
package de.obvitix.mobile.android.spedionapp.util.handler;

import android.os.Handler;

import de.obvitix.mobile.android.spedionapp.util.log.LogEx;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class TaskRunner {
    private final Executor executor = Executors.newSingleThreadExecutor();
    /**
     * Bound to the Looper of the thread that constructs the TaskRunner, so every callback runs on
     * that thread.
     */
    private final Handler handler = new Handler();

    public <R> void executeAsync(Callable<R> callable, Callback<R> callback) {
        executor.execute(() -> {
            try {
                final R result = callable.call();
                handler.post(() -> {
                	callback.onComplete(result);
                });
            }
            catch (Exception ex) {
            	LogEx.e(ex);
                handler.post(() -> {
                    // Only the message reaches the callback, and it may be null.
                    callback.onError(ex.getLocalizedMessage());
                });
            }
        });
    }

    public interface Callback<R> {
        void onComplete(R result);
        void onError(String message);
    }
}
