/*
 * Allows or blocks airplane mode through the restriction policy according to the inherited allowed
 * flag, and skips the write when the device already matches. The displayed state is the device's
 * current airplane-mode permission.
 */
package de.obvitix.mobile.android.spedionapp.util.knox.mdm;

import android.annotation.SuppressLint;
import android.content.Context;

import com.samsung.android.knox.restriction.RestrictionPolicy;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.util.knox.IKnoxCommandViewableByUser;
import de.obvitix.mobile.android.spedionapp.util.knox.KnoxVersionHelper;

@SuppressLint("WrongConstant")
public class MdmAllowFlightmodeCommand extends AbstractBooleanPrefBasedKnoxCommand implements IBooleanPrefBasedKnoxCommand, IKnoxCommandViewableByUser {

	@Override
	public boolean executeCommand(Context context) {
		RestrictionPolicy restrictionPolicy = EnterpriseDeviceManagerHelper.getRestrictionPolicy(context);
		// When the current setting already equals the flag, no policy call is made and true is
		// returned, so repeated runs leave an unchanged setting alone. Otherwise the result of
		// allowAirplaneMode is passed back.
		if (restrictionPolicy.isAirplaneModeAllowed() != this.isAllowed()) {
			return restrictionPolicy.allowAirplaneMode(this.isAllowed());
		} else {
			return true;
		}
	}

	@Override
	public String getCurrentStateRepresentation(Context context) {
		boolean result = EnterpriseDeviceManagerHelper.getRestrictionPolicy(context).isAirplaneModeAllowed();
		return "" + result;
	}

	@Override
	public String getPrefName() {
		return "MDM_ALLOW_FLIGHTMODE";
	}

	@Override
	public boolean isSupportedByDevice() {
		return KnoxVersionHelper.isFunctionUsableOnDevice(11);
	}

	@Override
	public int getDisplayName() {
		return R.string.knox_command_allow_flight_mode;
	}

}
