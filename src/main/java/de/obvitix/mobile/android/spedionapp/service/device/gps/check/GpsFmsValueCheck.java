package de.obvitix.mobile.android.spedionapp.service.device.gps.check;

import de.obvitix.mobile.android.spedionapp.service.dataprocessing.DataProcessingService;
import de.obvitix.mobile.android.spedionapp.service.device.gps.GpsPositionCache;
import de.obvitix.mobile.android.spedionapp.service.device.gps.SerializableLocation;
import de.obvitix.mobile.android.spedionapp.service.fms.data.FmsData;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.base.utils.datetime.DateUtilities;

/**
 * Check for devices with a vehicle adapter: GPS stalls when the vehicle drives according to the
 * adapter but the last GPS position is older than MAX_POSITION_AGE_WHILE_DRIVING.
 */
public class GpsFmsValueCheck {

	/**
	 * Vehicle speed in km/h from which the vehicle counts as driving.
	 */
	private static final double MIN_DRIVING_SPEED = 10;
	/**
	 * 3 minutes in ms.
	 */
	private static final long MAX_POSITION_AGE_WHILE_DRIVING = 3 * 60 * 1000L;

	private final DataProcessingService dataProcessingService;

	public GpsFmsValueCheck(DataProcessingService dataProcessingService) {
		this.dataProcessingService = dataProcessingService;
	}

	/**
	 * Without adapter data, without any position or with GPS switched off by the user the values
	 * count as ok.
	 */
	public boolean checkValuesOk() {
		if (dataProcessingService.getFmsManger() == null || !GpsPositionCache.isGpsEnabled(dataProcessingService)) {
			return true;
		}
		FmsData fmsData = dataProcessingService.getFmsManger().getFmsData();
		SerializableLocation lastPosition = GpsPositionCache.getInstance().getLastPosition();
		if (fmsData == null || lastPosition == null || fmsData.getVehicleSpeed() < MIN_DRIVING_SPEED) {
			return true;
		}
		long age = DateUtilities.getDurationFromNowAsLong(lastPosition.timeStamp);
		if (age > MAX_POSITION_AGE_WHILE_DRIVING) {
			LogEx.w("GpsFmsValueCheck: driving with " + fmsData.getVehicleSpeed() + " km/h, but last position is " + age + " ms old");
			return false;
		}
		return true;
	}
}
