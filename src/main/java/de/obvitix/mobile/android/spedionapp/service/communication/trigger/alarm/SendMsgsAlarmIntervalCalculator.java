/*
 * Picks the delay before the next send alarm from network type, power state and roaming, with the
 * intervals read from preferences. It returns two minutes when there is no active network, when
 * the network is neither WIFI nor MOBILE, or when any lookup or parse throws.
 */
package de.obvitix.mobile.android.spedionapp.service.communication.trigger.alarm;

import android.content.ContextWrapper;
import android.net.NetworkInfo;

import de.obvitix.mobile.android.spedionapp.service.dataprocessing.DataProcessingService;
import de.obvitix.mobile.android.spedionapp.service.device.battery.BatteryInfoHelper;
import de.obvitix.mobile.android.spedionapp.util.info.NetworkInfoHelper;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;

public class SendMsgsAlarmIntervalCalculator implements IAlarmIntervallCalculatur {

	/**
	 * Two minutes in milliseconds, the unit the alarm triggers add to the current time.
	 */
	private static final long INTERVAL_DEFAULT = 2 * 60 * 1000;

	/**
	 * Reads from the data-processing service's context, not from the context passed to calc.
	 */
	private static String getProp(String key){
		ContextWrapper cxt = DataProcessingService.getDataprocessingContextWrapper();
		return PrefsHelper.loadPref(cxt, key);
	}

	@Override
	public long calc(ContextWrapper cxt){
		long intervall = INTERVAL_DEFAULT;
		// Long.parseLong throws on a preference value that is not a number; the catch then keeps
		// the two-minute default.
		try{
			NetworkInfo activeNetwork = NetworkInfoHelper.getNetworkInfo(DataProcessingService.getDataprocessingContextWrapper());
			if (activeNetwork != null){
				String networkTypeName = activeNetwork.getTypeName();
				boolean powered = BatteryInfoHelper.getInstance(cxt).getInfo().isPluggedToPowerSource;
				// A WIFI connection while plugged in uses WEBSERVICE_SEND_INTERVAL_POW_WLAN, and a
				// home mobile connection uses the GPRS_HOME value.
				if (networkTypeName.equals("WIFI")){
					if (powered){
						intervall = Long.parseLong(getProp("WEBSERVICE_SEND_INTERVAL_POW_WLAN"));
					} else {
						intervall = Long.parseLong(getProp("WEBSERVICE_SEND_INTERVAL_BAT_WLAN"));
					}
				} else if (networkTypeName.equals("MOBILE")){
					if (activeNetwork.isRoaming()){
						intervall = Long.parseLong(getProp("WEBSERVICE_SEND_INTERVAL_GPRS_ROAM"));
					} else {
						intervall = Long.parseLong(getProp("WEBSERVICE_SEND_INTERVAL_GPRS_HOME"));
					}
				}
			} else {
				LogEx.v("Network Info is null");
			}
		} catch (Exception e){
			LogEx.e("Exception: ", e);
		}
		return intervall;
	}
}
