/*
 * Blocks or unblocks adding accounts by combining two Knox mechanisms: a per-type addition
 * blacklist holding a match-all entry for each supported account type, and the email policy's
 * account-addition switch. executeCommand first reads the current state through
 * isAccountAdditionCurrentlyAllowed and does nothing when it already matches the allowed flag.
 * Otherwise it rewrites the blacklist of each supported type and then sets the email policy. The
 * same query also supplies the allowed/blocked text shown to users.
 */
package de.obvitix.mobile.android.spedionapp.util.knox.mdm;

import android.content.Context;

import com.samsung.android.knox.EnterpriseDeviceManager;
import com.samsung.android.knox.accounts.AccountControlInfo;
import com.samsung.android.knox.accounts.DeviceAccountPolicy;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.util.knox.IKnoxCommand;
import de.obvitix.mobile.android.spedionapp.util.knox.IKnoxCommandViewableByUser;
import de.obvitix.mobile.android.spedionapp.util.knox.KnoxVersionHelper;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;

import java.util.ArrayList;
import java.util.List;

public class MdmAllowAccountAdditionCommand extends AbstractBooleanPrefBasedKnoxCommand implements IKnoxCommand, IBooleanPrefBasedKnoxCommand, IKnoxCommandViewableByUser {

	private static final String WILDCARD = ".*";

	@Override
	public boolean executeCommand(Context context) {
		EnterpriseDeviceManager enterpriseDeviceManager = EnterpriseDeviceManagerHelper.getEnterpriseDeviceManager(context);
		DeviceAccountPolicy deviceAccountPolicy = enterpriseDeviceManager.getDeviceAccountPolicy();
		Boolean actualState = isAccountAdditionCurrentlyAllowed(context);

		if (!actualState.equals(this.isAllowed())) {

			List<String> wildcardList = new ArrayList<>();
			wildcardList.add(WILDCARD); // a wildcard entry blocks every account of a type
			boolean result = true;
			for (String type : deviceAccountPolicy.getSupportedAccountTypes()) {

				// The non-short-circuit &= still processes every remaining account type after one
				// call fails, and the combined result is true only if all calls, including the
				// email policy call, succeed.
				result &= this.isAllowed() ? deviceAccountPolicy.clearAccountsFromAdditionBlackList(type) : deviceAccountPolicy.addAccountsToAdditionBlackList(type, wildcardList);
			}

			result &= enterpriseDeviceManager.getEmailPolicy().allowAccountAddition(this.isAllowed());
			return result;

		} else {
			LogEx.d("AccountAddition is already in correct state");
			return true;
		}
	}

	/**
	 * queries EnterpriseDeviceManager for current account addition state. Supports checking via BlackLists of {@link DeviceAccountPolicy} and as fall back it uses {@link EnterpriseDeviceManager#getEmailPolicy()}'s
	 * {@link EnterpriseEmailPolicy#isAccountAdditionAllowed()} for queries
	 */
	private Boolean isAccountAdditionCurrentlyAllowed(Context context) {
		EnterpriseDeviceManager enterpriseDeviceManager = EnterpriseDeviceManagerHelper.getEnterpriseDeviceManager(context);
		DeviceAccountPolicy deviceAccountPolicy = enterpriseDeviceManager.getDeviceAccountPolicy();

		// Starts as true only when the email policy blocks account addition; the loop below can
		// only turn it false.
		Boolean result = !enterpriseDeviceManager.getEmailPolicy().isAccountAdditionAllowed();

		for (String accountType : deviceAccountPolicy.getSupportedAccountTypes()) {
			List<AccountControlInfo> blackList = deviceAccountPolicy.getAccountsFromAdditionBlackLists(accountType);

			// The scan stops at the first type that has no blacklist, or whose blacklist lacks the
			// wildcard, because such a type leaves addition possible. Example: the email policy
			// blocks and both of two types hold ".*", so result stays true and the method returns
			// false (blocked). If one type lacks it, the method returns true. With no supported
			// types, the email policy alone decides.
			if (blackList == null) {
				result = false;
				break;
			}
			boolean wildcardFound = false;
			for (AccountControlInfo info : blackList) {
				if (info.entries.contains(WILDCARD)) {
					wildcardFound = true;
					break;
				}
			}
			if (!wildcardFound) {
				result = false;
				break;
			}
		}

		return !result; // since it's a blacklist
	}

	@Override
	public boolean isSupportedByDevice() {
		return KnoxVersionHelper.isFunctionUsableOnDevice(6);
	}

	@Override
	public String getPrefName() {
		return "MDM_ALLOW_ACCOUNT_ADDITION";
	}

	@Override
	public String getCurrentStateRepresentation(Context context) {
		return this.isAccountAdditionCurrentlyAllowed(context) ? "allowed" : "blocked";
	}

	@Override
	public int getDisplayName() {
		return R.string.knox_allow_account_addition;
	}

}
