/*
 * Applies the inherited allowed flag as the Knox location policy's permission to change GPS state.
 * When changes are about to be blocked and GPS is currently off, executeCommand first turns GPS on
 * and waits half a second. It then sets the permission and returns the result of that call. The
 * displayed state comes from the device's permission.
 */
package de.obvitix.mobile.android.spedionapp.util.knox.mdm;

import android.content.Context;

import com.samsung.android.knox.location.LocationPolicy;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.service.device.gps.GpsPositionCache;
import de.obvitix.mobile.android.spedionapp.util.knox.IKnoxCommandViewableByUser;
import de.obvitix.mobile.android.spedionapp.util.knox.KnoxVersionHelper;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;

/**
 * Command that allows/blocks turning GPS off
 */
public class MdmAllowGpsOffCommand extends AbstractBooleanPrefBasedKnoxCommand implements IBooleanPrefBasedKnoxCommand, IKnoxCommandViewableByUser {

	@SuppressWarnings("deprecation")
	@Override
	public boolean executeCommand(Context context) {
		LocationPolicy locationPolicy = EnterpriseDeviceManagerHelper.getEnterpriseDeviceManager(context).getLocationPolicy();

		// switch GPS on once when it is off and state changes are going to be denied
		if (!GpsPositionCache.isGpsEnabled(context) && !this.isAllowed()) {
			locationPolicy.startGPS(true);
			try {
				// Blocks the calling thread for 500 ms; an interrupt only shortens the wait, after
				// which the permission is still applied.
				Thread.sleep(500); // wait for GPS to kick on
			} catch (InterruptedException e) {
				LogEx.e(e);
			}
		}

		return locationPolicy.setGPSStateChangeAllowed(this.isAllowed());
	}

	@Override
	public boolean isSupportedByDevice() {
		return KnoxVersionHelper.isFunctionUsableOnDevice(5);
	}

	@Override
	public String getPrefName() {
		return "MDM_ALLOW_GPS_OFF";
	}

	@Override
	public String getCurrentStateRepresentation(Context context) {
		// Reports the device's permission to change GPS state, not whether GPS is on.
		boolean result = EnterpriseDeviceManagerHelper.getEnterpriseDeviceManager(context).getLocationPolicy().isGPSStateChangeAllowed();
		return "" + result;
	}

	@Override
	public int getDisplayName() {
		return R.string.knox_command_allow_gps;
	}

}
