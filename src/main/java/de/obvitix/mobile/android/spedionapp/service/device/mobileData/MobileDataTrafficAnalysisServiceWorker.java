/*
 * Polls the platform's mobile byte counters on its own handler thread every 15 minutes. The first
 * reading of each day becomes a baseline, and each later reading is compared against it. The
 * fields day, bytesAtDayStart and warningSentForDay carry that per-day state between runs. They
 * are touched only from analyseTraffic on the handler thread. start must follow init of the
 * handler, stop removes the pending run, and dispose ends the thread.
 */
package de.obvitix.mobile.android.spedionapp.service.device.mobileData;

import android.content.ContextWrapper;
import android.net.TrafficStats;

import de.obvitix.mobile.android.spedionapp.model.action.ActionDefinitionBuilder;
import de.obvitix.mobile.android.spedionapp.model.action.StaticActionDefinitionTypes;
import de.obvitix.mobile.android.spedionapp.model.msg.event.Action;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.IServiceWorker;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.logic.IMainProcessingLogic;
import de.obvitix.mobile.android.spedionapp.util.handler.SeperateThreadHandler;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;
import de.obvitix.mobile.base.utils.datetime.DateUtilities;

import java.util.Date;

/**
 * Watches the mobile data traffic of the device and sends one HighMobileDataTrafficWarning action a
 * day once the traffic of that day passes MOBILE_DATA_TRAFFIC_WARNING_THRESHOLD_IN_MB (0 switches
 * the check off). The day is counted from the first check of the day; a reboot resets the platform
 * counters and so the day's count.
 */
public class MobileDataTrafficAnalysisServiceWorker implements IServiceWorker {

	public static final String THRESHOLD_PREF_KEY = "MOBILE_DATA_TRAFFIC_WARNING_THRESHOLD_IN_MB";
	/**
	 * 15 minutes in ms.
	 */
	private static final long CHECK_INTERVAL = 15 * 60 * 1000L;
	private static final long BYTES_PER_MB = 1024L * 1024L;

	private final ContextWrapper context;
	private final IMainProcessingLogic mainProcessingLogic;
	/**
	 * All checks run on this handler's thread, so analyseTraffic never overlaps itself.
	 */
	private final SeperateThreadHandler handler = new SeperateThreadHandler("MobileDataTrafficAnalysis");

	private Date day;
	private long bytesAtDayStart;
	private boolean warningSentForDay;

	/**
	 * Re-posts itself after each run, even when analyseTraffic threw, so one failed reading does
	 * not end the polling.
	 */
	private final Runnable checkRunnable = new Runnable() {
		@Override
		public void run() {
			try {
				analyseTraffic();
			} catch (Exception e) {
				LogEx.e(e);
			}
			if (handler.getHandler() != null) {
				handler.getHandler().postDelayed(checkRunnable, CHECK_INTERVAL);
			}
		}
	};

	public MobileDataTrafficAnalysisServiceWorker(ContextWrapper context, IMainProcessingLogic mainProcessingLogic) {
		this.context = context;
		this.mainProcessingLogic = mainProcessingLogic;
	}

	private long getThresholdInMB() {
		return PrefsHelper.loadLongPref(context, THRESHOLD_PREF_KEY, 0L);
	}

	/**
	 * Skipped when the platform does not count mobile traffic.
	 */
	void analyseTraffic() {
		long rx = TrafficStats.getMobileRxBytes();
		long tx = TrafficStats.getMobileTxBytes();
		// TrafficStats returns a negative value (UNSUPPORTED) when the device does not count
		// mobile traffic.
		if (rx < 0 || tx < 0) {
			return;
		}
		long total = rx + tx;
		Date today = DateUtilities.toDateAtMidnight(DateUtilities.getActDateTime());
		// A new baseline is taken on the first run, on a new calendar day, or when the total
		// dropped below the baseline, which happens after the counters were reset by a reboot.
		if (day == null || !day.equals(today) || total < bytesAtDayStart) {
			day = today;
			bytesAtDayStart = total;
			warningSentForDay = false;
		}
		// Integer division floors the result. For example, a baseline of 500 MB at 08:00 and a
		// total of 820.9 MB at 14:00 give 320 MB; against a 300 MB threshold that sends the
		// warning once.
		long usedMB = (total - bytesAtDayStart) / BYTES_PER_MB;
		long thresholdInMB = getThresholdInMB();
		if (!warningSentForDay && usedMB >= thresholdInMB) {
			Action action = ActionDefinitionBuilder.getActionIfAvailable(StaticActionDefinitionTypes.HighMobileDataTrafficWarning, context);
			if (action != null) {
				action.addAnyAttribute("MobileDataTrafficInMB", String.valueOf(usedMB));
				action.addAnyAttribute("ThresholdInMB", String.valueOf(thresholdInMB));
				mainProcessingLogic.send(action);
				LogEx.w("High mobile data traffic: " + usedMB + " MB today");
			}
			// Set even when no HighMobileDataTrafficWarning action is defined, so the check is not
			// repeated for the rest of that day.
			warningSentForDay = true;
		}
	}

	@Override
	public boolean isEnabled() {
		return getThresholdInMB() > 0;
	}

	@Override
	public void start() {
		handler.init();
		if (handler.getHandler() != null) {
			// The first check runs at once, which also takes the day's baseline; later checks
			// follow CHECK_INTERVAL apart.
			handler.getHandler().post(checkRunnable);
		}
	}

	@Override
	public void stop() {
		if (handler.getHandler() != null) {
			handler.getHandler().removeCallbacks(checkRunnable);
		}
	}

	@Override
	public void dispose() {
		handler.destroy();
	}
}
