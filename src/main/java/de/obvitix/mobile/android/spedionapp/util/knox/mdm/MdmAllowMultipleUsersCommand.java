/*
 * Allows or blocks multiple users on the device through the Knox multi-user manager, applying the
 * inherited allowed flag. Both executeCommand and the state text first ask whether the device
 * supports multiple users at all. executeCommand returns false when it does not, or when the call
 * throws UnsupportedOperationException. In that case the state text returns "not supported".
 */
package de.obvitix.mobile.android.spedionapp.util.knox.mdm;

import android.content.Context;

import com.samsung.android.knox.multiuser.MultiUserManager;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.util.knox.IKnoxCommandViewableByUser;
import de.obvitix.mobile.android.spedionapp.util.knox.KnoxVersionHelper;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;

public class MdmAllowMultipleUsersCommand extends AbstractBooleanPrefBasedKnoxCommand implements IBooleanPrefBasedKnoxCommand, IKnoxCommandViewableByUser {

	@Override
	public boolean executeCommand(Context context) {
		try {
			MultiUserManager multiUser = EnterpriseDeviceManagerHelper.getEnterpriseDeviceManager(context).getMultiUserManager();

			// A device without multi-user support counts as a failed run, even when the flag asks
			// to disallow multiple users.
			if (multiUser.multipleUsersSupported()) {
				return multiUser.allowMultipleUsers(this.isAllowed());
			} else {
				return false;
			}
		} catch (UnsupportedOperationException e) {
			LogEx.w("Not Supported on this device");
			return false;
		}
	}

	@Override
	public boolean isSupportedByDevice() {
		return KnoxVersionHelper.isFunctionUsableOnDevice(6);
	}

	@Override
	public String getPrefName() {
		return "MDM_ALLOW_MULTIPLE_USERS";
	}

	@Override
	public String getCurrentStateRepresentation(Context context) {
		MultiUserManager multiUser = EnterpriseDeviceManagerHelper.getEnterpriseDeviceManager(context).getMultiUserManager();

		if (multiUser.multipleUsersSupported()) {
			boolean result = multiUser.multipleUsersAllowed();
			return "" + result;
		} else {
			return "not supported";
		}
	}

	@Override
	public int getDisplayName() {
		return R.string.knox_command_allow_multi_user;
	}

}
