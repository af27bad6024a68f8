package de.obvitix.mobile.android.spedionapp.util.knox.mdm;

import android.annotation.SuppressLint;
import android.content.Context;

import de.obvitix.mobile.android.spedionapp.util.knox.KnoxVersionHelper;

/**
 * Command that allows or disables Google backup on the device, as its allowed flag says.
 */
@SuppressLint("WrongConstant")
public class MdmAllowGoogleBackupCommand extends AbstractBooleanPrefBasedKnoxCommand implements IBooleanPrefBasedKnoxCommand {

	@Override
	public boolean executeCommand(Context context) {
		return EnterpriseDeviceManagerHelper.getRestrictionPolicy(context).setBackup(this.isAllowed());
	}

	@Override
	public String getPrefName() {
		return "MDM_GOOGLE_BACKUP_ALLOWED";
	}

	@Override
	public boolean isSupportedByDevice() {
		// Unlike the single-argument checks elsewhere, support here is decided by two arguments to
		// the version helper.
		return KnoxVersionHelper.isFunctionUsableOnDevice(2, 34);
	}
}
