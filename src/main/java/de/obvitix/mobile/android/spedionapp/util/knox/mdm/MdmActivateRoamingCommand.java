/*
 * Switches mobile data roaming on or off to match the inherited allowed flag, and applies the same
 * value to the Knox roaming data policy. executeCommand first sets the roaming state through the
 * custom settings manager, then sets the policy, and returns true whatever either call does. The
 * state text shown to users tells whether the active network is roaming right now, not what the
 * configured flag is.
 */
package de.obvitix.mobile.android.spedionapp.util.knox.mdm;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.samsung.android.knox.EnterpriseDeviceManager;
import com.samsung.android.knox.custom.CustomDeviceManager;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.util.knox.IKnoxCommand;
import de.obvitix.mobile.android.spedionapp.util.knox.IKnoxCommandViewableByUser;
import de.obvitix.mobile.android.spedionapp.util.knox.KnoxVersionHelper;

public class MdmActivateRoamingCommand extends AbstractBooleanPrefBasedKnoxCommand implements IKnoxCommand, IBooleanPrefBasedKnoxCommand, IKnoxCommandViewableByUser {

	@Override
	public boolean executeCommand(Context context) {
		this.changeRoamingState();
		this.blockRoamingSettingChangesByUserIfNeeded(context);
		return true;
	}

	private void blockRoamingSettingChangesByUserIfNeeded(Context context) {
		EnterpriseDeviceManager edm = EnterpriseDeviceManager.getInstance(context);

		edm.getRoamingPolicy().setRoamingData(this.isAllowed());
	}

	private void changeRoamingState() {
		CustomDeviceManager.getInstance().getSettingsManager().setMobileDataRoamingState(this.isAllowed());
	}

	@Override
	public String getPrefName() {
		return "MDM_ALLOW_ROAMING";
	}

	@Override
	public String getCurrentStateRepresentation(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivityManager.getActiveNetworkInfo();
		// With no active network there is nothing to ask about roaming, so the text falls back to
		// "unknown".
		if (info != null) {
			return "Currently in roaming: " + info.isRoaming();
		} else {
			return "unknown";
		}
	}

	@Override
	public boolean isSupportedByDevice() {
		return KnoxVersionHelper.isFunctionUsableOnDevice(17);
	}

	@Override
	public int getDisplayName() {
		return R.string.knox_command_allow_roaming;
	}

}
