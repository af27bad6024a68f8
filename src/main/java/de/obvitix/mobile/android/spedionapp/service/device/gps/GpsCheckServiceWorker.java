/*
 * Watches GPS health on a separate handler thread and restarts the shared GpsPositionCache when a
 * check fails. start picks one of two self-rescheduling checks: the FMS-based one when the FMS
 * manager is a real one, otherwise the plain GPS check. The first run comes after one second, and
 * each run then posts itself again after its interval. stop removes both callbacks, dispose
 * destroys the thread, and isEnabled is read from a preference.
 */
package de.obvitix.mobile.android.spedionapp.service.device.gps;

import de.obvitix.mobile.android.base.util.log.LogFileWriter;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.DataProcessingService;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.IServiceWorker;
import de.obvitix.mobile.android.spedionapp.service.device.gps.check.GpsFmsValueCheck;
import de.obvitix.mobile.android.spedionapp.service.device.gps.check.GpsValueCheck;
import de.obvitix.mobile.android.spedionapp.service.fms.FmsManagerFactory;
import de.obvitix.mobile.android.spedionapp.util.handler.SeperateThreadHandler;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;

public class GpsCheckServiceWorker implements IServiceWorker {
	public static final String MSG_LOG_FILE_DIR = "/Logs/";
	// Default Value: "GPSLog.txt"
	public static final String MSG_LOG_FILE_NAME = "GPSLog.txt";
	/**
	 * Milliseconds; a run reposts itself after its check finishes, so the real period is this
	 * interval plus the check time.
	 */
	private long gpsCheckInterval = 60000; // Default Value:60000
	private long gpsFmsCheckInterval = 60000; // Default Value:60000
	private DataProcessingService dataProcessingService = null;
	private SeperateThreadHandler gpsCheckThreadHandler = null;
	private GpsValueCheck gpsValueCheck;
	private GpsFmsValueCheck gpsFmsValueCheck;
	/**
	 * Set while resetGps runs so that a check failing meanwhile does not start a second reset.
	 */
	private boolean isResetting = false;

	private final Runnable gpsCheckRunnable = new Runnable() {
		@Override
		public void run() {
			LogEx.v("GpsCheckServiceWorker gpsCheckRunnable run()");
			if (!gpsValueCheck.checkValuesOk()) {
				if (!isResetting) {
					resetGps();
				}
			}

			// Reposting only while a handler exists is what ends the loop.
			if (gpsCheckThreadHandler.getHandler() != null) gpsCheckThreadHandler.getHandler().postDelayed(gpsCheckRunnable, gpsCheckInterval);
		}
	};

	private final Runnable gpsFmsCheckRunnable = new Runnable() {
		@Override
		public void run() {
			LogEx.v("GpsCheckServiceWorker gpsFmsCheckRunnable run()");
			if (!gpsFmsValueCheck.checkValuesOk()) {
				if (!isResetting) {
					resetGps();
				}
			}

			if (gpsCheckThreadHandler.getHandler() != null) gpsCheckThreadHandler.getHandler().postDelayed(gpsFmsCheckRunnable, gpsFmsCheckInterval);
		}
	};

	public GpsCheckServiceWorker(DataProcessingService dataProcessingService) {
		this.dataProcessingService = dataProcessingService;
		this.gpsValueCheck = new GpsValueCheck(this.dataProcessingService);
		this.gpsFmsValueCheck = new GpsFmsValueCheck(this.dataProcessingService);
		this.gpsCheckThreadHandler = new SeperateThreadHandler("GpsCheck");
	}

	@Override
	public void dispose() {
		gpsCheckThreadHandler.destroy();
		LogEx.v("GpsCheckServiceWorker dispose");
	}

	@Override
	public boolean isEnabled() {
		return PrefsHelper.loadBooleanPref(dataProcessingService, "GPS_CHECK_SERVICE_ENABLED");
	}

	private void resetGps() {
		isResetting = true;
		// Logs the location at the moment of the reset to the GPS log file, then restarts the
		// position cache with stop followed by start.
		LogFileWriter.write("GpsCheckServiceWorker Reset GPS - " + dataProcessingService.getGpsInfo().location.toString(), GpsCheckServiceWorker.MSG_LOG_FILE_DIR, GpsCheckServiceWorker.MSG_LOG_FILE_NAME);
		LogEx.v("GpsCheckServiceWorker gpsCheckRunnable GpsPositionCache.getInstance().stop()");
		GpsPositionCache.getInstance().stop();
		LogEx.v("GpsCheckServiceWorker gpsCheckRunnable GpsPositionCache.getInstance().start()");
		GpsPositionCache.getInstance().start();
		isResetting = false;
	}

	@Override
	public void start() {
		try {
			LogEx.v("GpsCheckServiceWorker start");

			// The choice is fixed at start; only one of the two runnables is ever posted.
			if (FmsManagerFactory.isRealFmsManager(dataProcessingService.getFmsManger().getType())) {
				gpsCheckThreadHandler.init();
				gpsCheckThreadHandler.getHandler().postDelayed(gpsFmsCheckRunnable, 1000);
			} else {
				gpsCheckThreadHandler.init();
				gpsCheckThreadHandler.getHandler().postDelayed(gpsCheckRunnable, 1000);
			}
			LogEx.v("GpsCheckServiceWorker start finished");
		} catch (Exception e) {
			LogEx.e(e);
		}
	}

	@Override
	public void stop() {
		LogEx.v("GpsCheckServiceWorker stop");
		try {
			// Removing both covers whichever runnable start chose.
			if ((gpsCheckRunnable != null) && (gpsCheckThreadHandler.getHandler() != null)) gpsCheckThreadHandler.getHandler().removeCallbacks(gpsCheckRunnable);
			if ((gpsFmsCheckRunnable != null) && (gpsCheckThreadHandler.getHandler() != null)) gpsCheckThreadHandler.getHandler().removeCallbacks(gpsFmsCheckRunnable);
		} catch (Exception e) {
			LogEx.e(e);
		}
		LogEx.v("GpsCheckServiceWorker stop finished");
	}
}
