/*
 * Passes a pattern stored in preferences under MDM_INCOMING_CALLS_RESTRICTION to the Knox
 * incoming-call restriction, or lifts that restriction. loadConfigFromPref must run before
 * executeCommand; otherwise the pattern is still null and executeCommand removes any restriction
 * instead of setting one. removeRestriction clears the pattern and executes, which takes the same
 * removal path.
 */
package de.obvitix.mobile.android.spedionapp.util.knox.mdm;

import android.content.Context;

import com.samsung.android.knox.restriction.PhoneRestrictionPolicy;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.util.knox.IKnoxCommand;
import de.obvitix.mobile.android.spedionapp.util.knox.IKnoxCommandViewableByUser;
import de.obvitix.mobile.android.spedionapp.util.knox.KnoxVersionHelper;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;

public class MdmAllowIncomingCallsCommand implements IKnoxCommand, IKnoxCommandViewableByUser, INonBooleanPrefBasedKnoxCommand {

	private String pattern;

	@Override
	public boolean executeCommand(Context context) {

		PhoneRestrictionPolicy phoneRestrictionPolicy = EnterpriseDeviceManagerHelper.getEnterpriseDeviceManager(context).getPhoneRestrictionPolicy();
		// Null and empty patterns are treated alike as no restriction, so
		// setIncomingCallRestriction is never called with an empty string.
		if ((this.pattern == null) || (this.pattern.length() == 0)) {
			return phoneRestrictionPolicy.removeIncomingCallRestriction();
		} else {
			return phoneRestrictionPolicy.setIncomingCallRestriction(this.pattern);
		}
	}

	@Override
	public boolean isSupportedByDevice() {
		return KnoxVersionHelper.isFunctionUsableOnDevice(2);
	}

	public String getPrefName() {
		return "MDM_INCOMING_CALLS_RESTRICTION";
	}

	@Override
	public String getCurrentStateRepresentation(Context context) {
		String result = EnterpriseDeviceManagerHelper.getEnterpriseDeviceManager(context).getPhoneRestrictionPolicy().getIncomingCallRestriction(true);
		// A missing or empty restriction on the device is shown as the localized all-allowed text
		// instead of a blank.
		if ((result == null) || (result.length() == 0)) {
			result = context.getString(R.string.knox_all_allowed);
		}
		return result;
	}

	@Override
	public int getDisplayName() {
		return R.string.knox_command_allow_incoming_calls;
	}

	@Override
	public void loadConfigFromPref(Context context) {
		this.pattern = PrefsHelper.loadPref(context, this.getPrefName());
	}

	@Override
	public void removeRestriction(Context context) {
		this.pattern = null;
		this.executeCommand(context);
	}

}
