package de.obvitix.mobile.android.spedionapp.service.device.gps.check;

import de.obvitix.mobile.android.spedionapp.service.dataprocessing.DataProcessingService;
import de.obvitix.mobile.android.spedionapp.service.device.gps.GpsPositionCache;
import de.obvitix.mobile.android.spedionapp.service.device.gps.SerializableLocation;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.base.utils.datetime.DateUtilities;

/**
 * Check for devices without a vehicle adapter: GPS stalls when the last position grows older than
 * MAX_POSITION_AGE. The cache takes a newer fix at the latest after 5 minutes whatever the filter
 * says, so a working GPS never gets that old.
 */
public class GpsValueCheck {

	/**
	 * 15 minutes in ms.
	 */
	private static final long MAX_POSITION_AGE = 15 * 60 * 1000L;

	private final DataProcessingService dataProcessingService;

	public GpsValueCheck(DataProcessingService dataProcessingService) {
		this.dataProcessingService = dataProcessingService;
	}

	/**
	 * Without any position, or with GPS switched off by the user, a restart would not help, so the
	 * values count as ok.
	 */
	public boolean checkValuesOk() {
		SerializableLocation lastPosition = GpsPositionCache.getInstance().getLastPosition();
		if (lastPosition == null || !GpsPositionCache.isGpsEnabled(dataProcessingService)) {
			return true;
		}
		long age = DateUtilities.getDurationFromNowAsLong(lastPosition.timeStamp);
		if (age > MAX_POSITION_AGE) {
			LogEx.w("GpsValueCheck: last position is " + age + " ms old");
			return false;
		}
		return true;
	}
}
