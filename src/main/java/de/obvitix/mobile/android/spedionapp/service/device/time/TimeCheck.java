package de.obvitix.mobile.android.spedionapp.service.device.time;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;

/**
 * Compares the device clock with the time server. The clock is wrong when it is off by more than
 * TIMECHECK_MAX_DIFFERENCE_IN_MS (default 5 minutes).
 */
public class TimeCheck {

	private static final long DEFAULT_MAX_DIFFERENCE = 5 * 60 * 1000L;

	/**
	 * Null when the time server can't be reached, so nothing is known about the clock. Blocks up to
	 * the server timeout.
	 */
	public TimeCheckResult run(ContextWrapper context) {
		try {
			TimeInfos timeInfos = new TimeInfos(new NtpTimeHelper(context).getOffset());
			long maxDifference = PrefsHelper.loadLongPref(context, "TIMECHECK_MAX_DIFFERENCE_IN_MS", DEFAULT_MAX_DIFFERENCE);
			TimeCheckState state = Math.abs(timeInfos.getOffset()) > maxDifference ? TimeCheckState.WRONG : TimeCheckState.OK;
			LogEx.i("TimeCheck: offset " + timeInfos.getOffset() + " ms -> " + state);
			return new TimeCheckResult(state, timeInfos);
		} catch (Exception e) {
			LogEx.w("TimeCheck not possible: " + e.getMessage());
			return null;
		}
	}
}
