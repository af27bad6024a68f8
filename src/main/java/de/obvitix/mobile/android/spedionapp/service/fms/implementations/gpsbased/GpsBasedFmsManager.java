/*
 * Derives FMS data from phone GPS fixes rather than from a vehicle adapter. start() registers a
 * listener with the GpsPositionCache singleton and stop() removes it. Each fix is run through
 * parse together with the FmsData currently held, and the result is stored back. parse accepts
 * speed and a motion flag only from fixes that are accurate enough; through poor fixes it holds
 * the last values until a timeout, then zeroes them. Aggregation calls do nothing, tire info is
 * never offered and the reported status is fixed.
 */
package de.obvitix.mobile.android.spedionapp.service.fms.implementations.gpsbased;

import de.obvitix.mobile.android.spedionapp.service.dataprocessing.logic.IMainProcessingLogic;
import de.obvitix.mobile.android.spedionapp.service.device.bluetooth.states.BluetoothState;
import de.obvitix.mobile.android.spedionapp.service.device.gps.GpsPositionCache;
import de.obvitix.mobile.android.spedionapp.service.device.gps.ILocationListener;
import de.obvitix.mobile.android.spedionapp.service.device.gps.SerializableLocation;
import de.obvitix.mobile.android.spedionapp.service.fms.FmsManagerInternalState;
import de.obvitix.mobile.android.spedionapp.service.fms.FmsManagerState;
import de.obvitix.mobile.android.spedionapp.service.fms.data.FMSManagerType;
import de.obvitix.mobile.android.spedionapp.service.fms.data.FmsData;
import de.obvitix.mobile.android.spedionapp.service.fms.implementations.AbstractFmsManager;
import de.obvitix.mobile.base.utils.datetime.DateUtilities;

import java.util.Date;

public class GpsBasedFmsManager extends AbstractFmsManager {

	/**
	 * A fix counts as usable only when its accuracy value is at or below this, so accuracy 20 is
	 * accepted and 20.5 is not.
	 */
	private static final double MIN_REQUIRED_GPS_ACCURACY = 20;
	/**
	 * Timeout of 59 * 1000, compared with the time elapsed since Time_Parsing; within it an
	 * inaccurate fix leaves the last accepted values in place.
	 */
	private static final int GPS_RESET_TIMEOUT = 59 * 1000;
	/**
	 * Only speeds strictly above this set motion: 7.0 gives no motion, 7.1 does.
	 */
	private static final double MOTION_DETECTED_SPEED = 7.0d;

	private final ILocationListener locationChangeListener = new ILocationListener() {

		@Override
		public void onLocationChange(SerializableLocation location) {
			// The currently held data goes back into parse so that good values survive inaccurate
			// fixes; the returned object replaces the held data.
			FmsData fmsData = parse(location, getFmsData());
			setFmsData(fmsData);
		}
	};

	public GpsBasedFmsManager(IMainProcessingLogic mainLogic) {
		super(mainLogic);
	}

	@Override
	public void dispose() {
		super.dispose();
	}

	@Override
	public boolean canDeliverTireInfo() {
		return false;
	}

	@Override
	protected String getFmsAdapterAddress() {
		return null;
	}

	public FmsData parse(SerializableLocation location, FmsData fmsData) {
		// Data from any manager type other than this one or Cangine2FmsManagerUseGps is discarded,
		// so values from another source never mix with GPS speed; Cangine2FmsManagerUseGps data is
		// kept but relabelled as GpsBasedFmsManager on the next update.
		if (fmsData == null || fmsData.Fms_Manager_Type == null
				|| fmsData.Fms_Manager_Type != FMSManagerType.GpsBasedFmsManager
				&& fmsData.Fms_Manager_Type != FMSManagerType.Cangine2FmsManagerUseGps)
			fmsData = new FmsData();


		// Check if GPS accuracy it is at least precise enough to accept the values
		if (location.accuracy <= MIN_REQUIRED_GPS_ACCURACY) {
			setLocation(location, fmsData);
			return fmsData;
		}

		// Keep the last values until the reset timeout has passed
		if (fmsData.Time_Parsing != null
				&& DateUtilities.getDurationFromNowAsLong(fmsData.Time_Parsing) <= GPS_RESET_TIMEOUT)
			return fmsData;
		else
			resetFmsData(fmsData);
		// The reset also stamps Time_Parsing with the current time, which starts a new timeout
		// window; later inaccurate fixes keep the zeroed values until that window passes, instead
		// of resetting on every fix.
		return fmsData;
	}

	@Override
	public void start(String aggregationAddress) {
		// The aggregation address is ignored; starting only registers the GPS listener.
		start();
	}

	private void resetFmsData(FmsData fmsData) {
		fmsData.Time_Parsing = DateUtilities.getActDateTime();
		fmsData.Fms_Manager_Type = FMSManagerType.GpsBasedFmsManager;
		fmsData.setFMSVehicleSpeed(0);
		// Reset Motion Detected
		fmsData.TCO_Motion_Detected = false;
	}

	private void setLocation(SerializableLocation location, FmsData fmsData) {
		fmsData.Time_Parsing = DateUtilities.getActDateTime();
		fmsData.Fms_Manager_Type = FMSManagerType.GpsBasedFmsManager;
		fmsData.setFMSVehicleSpeed(location.speed);
		// A fresh accurate fix has just been applied, so the timeout flag is cleared.
		fmsData.setValueTimeouted(false);
		// Motion is detected above the speed threshold
		if (location.speed > MOTION_DETECTED_SPEED)
			fmsData.TCO_Motion_Detected = true;
		else
			fmsData.TCO_Motion_Detected = false;
	}

	@Override
	public void stop() {
		// Removes the same listener instance that start() registered, because the field is final.
		GpsPositionCache.getInstance().unregisterLocationListener(locationChangeListener);
	}

	@Override
	public FMSManagerType getType() {
		return FMSManagerType.GpsBasedFmsManager;
	}

	@Override
	public void start() {
		// No locations arrive before this runs, and this manager does not update the FMS data.
		GpsPositionCache.getInstance().registerLocationListener(locationChangeListener);
	}

	@Override
	public void startAggregation(String aggregationAddress) {

	}

	@Override
	public void stopAggregation() {

	}

	@Override
	public boolean isEnabled() {
		return true;
	}

	@Override
	public FmsManagerState getStatus() {
		// No adapter is involved, so the status always pairs BLUETOOTHDISABLED with GPS_BASED.
		return new FmsManagerState(BluetoothState.BLUETOOTHDISABLED, FmsManagerInternalState.GPS_BASED);
	}
}
