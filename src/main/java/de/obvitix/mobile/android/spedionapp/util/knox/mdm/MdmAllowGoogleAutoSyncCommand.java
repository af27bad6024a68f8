/*
 * Allows or blocks automatic sync of Google accounts through the restriction policy, using the
 * inherited allowed flag, and returns the policy call's result; it does not implement the
 * user-viewable interface.
 */
package de.obvitix.mobile.android.spedionapp.util.knox.mdm;

import android.annotation.SuppressLint;
import android.content.Context;

import de.obvitix.mobile.android.spedionapp.util.knox.KnoxVersionHelper;

@SuppressLint("WrongConstant")
public class MdmAllowGoogleAutoSyncCommand extends AbstractBooleanPrefBasedKnoxCommand implements IBooleanPrefBasedKnoxCommand {

	@Override
	public boolean executeCommand(Context context) {
		return EnterpriseDeviceManagerHelper.getRestrictionPolicy(context).allowGoogleAccountsAutoSync(this.isAllowed());
	}

	@Override
	public String getPrefName() {
		return "MDM_GOOGLE_AUTO_SYNC_ALLOWED";
	}

	@Override
	public boolean isSupportedByDevice() {
		return KnoxVersionHelper.isFunctionUsableOnDevice(11);
	}
}
