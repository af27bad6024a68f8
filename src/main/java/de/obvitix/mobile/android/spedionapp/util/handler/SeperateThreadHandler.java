package de.obvitix.mobile.android.spedionapp.util.handler;

import android.os.Handler;
import android.os.Looper;

import de.obvitix.mobile.android.spedionapp.util.log.LogEx;

/**
 * Owns one worker thread running its own Looper and exposes a Handler that posts work onto it.
 * init() may be called again to replace the worker.
 */
public class SeperateThreadHandler {
	private volatile Handler handler;
	protected String threadName;

	protected SeperateThreadHandler() {
	}

	public void destroy() {
		// quit() makes Looper.loop() return so the worker's run() ends. The field is then cleared,
		// so getHandler() returns null until the next init().
		if (handler != null && handler.getLooper() != null) {
			handler.getLooper().quit();
			if (handler.getLooper().getThread() != null) {
				handler.getLooper().getThread().interrupt();
			}
		}
		handler = null;
	}

	public Handler getHandler() {
		return handler;
	}

	/**
	 * Blocks the caller until the new worker has published its Handler. Any running worker is shut
	 * down first.
	 */
	public void init() {
		Thread thread;
		if (handler != null) {
			destroy();
		}
		// The protected no-arg constructor leaves threadName null, so its threads get the default
		// thread name.
		if (threadName == null || threadName.equals("")) {
			thread = new Thread() {
				@Override
				public void run() {
					// Give the worker thread its own message loop
					Looper.prepare();
					// This runs on the worker after Looper.prepare(), so the Handler is bound to
					// the worker's looper, not the caller's.
					setHandler(new Handler());
					Looper.loop(); // blocking
				}
			};
		} else {
			thread = new Thread(threadName) {
				@Override
				public void run() {
					// Give the worker thread its own message loop
					Looper.prepare();
					setHandler(new Handler());
					Looper.loop(); // blocking
				}
			};
		}
		thread.setPriority(Thread.MAX_PRIORITY);
		thread.start();

		// Wait until the worker thread has created its handler
		while (handler == null) {
			try {
				Thread.sleep(2);
			} catch (InterruptedException e) {
				LogEx.e("Exception:", e);
				e.printStackTrace();

			}
		}
	}

	private void setHandler(Handler handler) {
		this.handler = handler;
	}

	/**
	 * Use this constructor to add an unique identifier/name for the
	 * seperatethread handler that will be added as an suffix to the thread name.
	 * 
	 * @param uniqueName suffix for the thread name
	 */
	public SeperateThreadHandler(String uniqueName) {
		this.threadName = "SeperateThreadHandler-" + uniqueName;
	}
}
