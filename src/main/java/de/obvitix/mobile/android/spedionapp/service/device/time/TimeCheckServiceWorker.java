/*
 * Runs TimeCheck on its own handler thread: hourly after start, and once on demand through
 * doTimeCheck. Each check blocks up to the NTP timeout and only a WRONG result is sent on. A wrong
 * clock reaches the screens through the data processing service's callbacks. Because both
 * runnables go through one handler, checks run one after another and never in parallel.
 */
package de.obvitix.mobile.android.spedionapp.service.device.time;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.model.bundle.process.LogoutByClockWrongProcessBundle;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.IDataProcessingServiceInterface;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.IServiceWorker;
import de.obvitix.mobile.android.spedionapp.util.handler.SeperateThreadHandler;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;

/**
 * Checks the device clock every CHECK_INTERVAL while the app runs (TIMECHECK_ENABLED). A wrong clock
 * is sent to the screens as LogoutByClockWrongProcessBundle; they log the driver out.
 */
public class TimeCheckServiceWorker implements IServiceWorker {

	/**
	 * One hour in ms.
	 */
	private static final int CHECK_INTERVAL = 60 * 60 * 1000;

	private final ContextWrapper context;
	private final IDataProcessingServiceInterface dataProcessingService;
	private final SeperateThreadHandler handler = new SeperateThreadHandler("TimeCheck");

	private final Runnable checkRunnable = new Runnable() {
		@Override
		public void run() {
			check();
		}
	};

	/**
	 * Re-posts itself after each check, so the checks stay one CHECK_INTERVAL apart measured from
	 * the end of the previous check.
	 */
	private final Runnable periodicCheckRunnable = new Runnable() {
		@Override
		public void run() {
			check();
			if (handler.getHandler() != null) {
				handler.getHandler().postDelayed(periodicCheckRunnable, CHECK_INTERVAL);
			}
		}
	};

	public TimeCheckServiceWorker(ContextWrapper context, IDataProcessingServiceInterface dataProcessingService) {
		this.context = context;
		this.dataProcessingService = dataProcessingService;
	}

	private void check() {
		TimeCheckResult result = new TimeCheck().run(context);
		// A null result (server unreachable) and OK both send nothing, so a failed check never
		// logs the driver out.
		if (result != null && result.getState() == TimeCheckState.WRONG) {
			LogEx.w("Device time is wrong: " + result.getTimeinfo());
			LogoutByClockWrongProcessBundle bundle = new LogoutByClockWrongProcessBundle();
			dataProcessingService.sendProcessToCallbacks(bundle.buildBundle(), bundle.dataType);
		}
	}

	/**
	 * Checks once, delay ms from now.
	 */
	public void doTimeCheck(int delay) {
		if (handler.getHandler() != null) {
			handler.getHandler().postDelayed(checkRunnable, delay);
		}
	}

	@Override
	public boolean isEnabled() {
		return PrefsHelper.loadBooleanPref(context, "TIMECHECK_ENABLED");
	}

	@Override
	public void start() {
		handler.init();
		if (handler.getHandler() != null) {
			// The first periodic check comes one hour after start, not at once; doTimeCheck covers
			// earlier checks.
			handler.getHandler().postDelayed(periodicCheckRunnable, CHECK_INTERVAL);
		}
	}

	@Override
	public void stop() {
		if (handler.getHandler() != null) {
			handler.getHandler().removeCallbacks(periodicCheckRunnable);
			// The one-shot check is removed as well, so a check queued by doTimeCheck does not run
			// after stop.
			handler.getHandler().removeCallbacks(checkRunnable);
		}
	}

	@Override
	public void dispose() {
		handler.destroy();
	}
}
