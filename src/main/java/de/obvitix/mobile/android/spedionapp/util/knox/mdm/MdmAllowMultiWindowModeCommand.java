/*
 * Allows or blocks multi-window mode through the Knox kiosk mode interface, applying the inherited
 * allowed flag and returning the call's result. It gets the manager from
 * EnterpriseDeviceManager.getInstance directly, not through EnterpriseDeviceManagerHelper.
 */
package de.obvitix.mobile.android.spedionapp.util.knox.mdm;

import android.content.Context;

import com.samsung.android.knox.EnterpriseDeviceManager;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.util.knox.IKnoxCommandViewableByUser;
import de.obvitix.mobile.android.spedionapp.util.knox.KnoxVersionHelper;

public class MdmAllowMultiWindowModeCommand extends AbstractBooleanPrefBasedKnoxCommand implements IBooleanPrefBasedKnoxCommand, IKnoxCommandViewableByUser {

	@Override
	public boolean executeCommand(Context context) {

		return EnterpriseDeviceManager.getInstance(context).getKioskMode().allowMultiWindowMode(this.isAllowed());
	}

	@Override
	public String getPrefName() {
		return "MDM_ALLOW_MULTI_WINDOW_MODE";
	}

	@Override
	public boolean isSupportedByDevice() {
		return KnoxVersionHelper.isFunctionUsableOnDevice(6);
	}

	@Override
	public String getCurrentStateRepresentation(Context context) {
		// Reads the live kiosk-mode setting rather than the flag, so it shows what the device
		// currently enforces.
		boolean result = EnterpriseDeviceManager.getInstance(context).getKioskMode().isMultiWindowModeAllowed();
		return "" + result;
	}

	@Override
	public int getDisplayName() {
		return R.string.knox_command_allow_multi_window_mode;
	}

}
