/*
 * Reuses the blacklist command's loading, execution and display. It overrides only the preference
 * name, the Knox list written to and the list read back, so the same flow fills the whitelist.
 */
package de.obvitix.mobile.android.spedionapp.util.knox.mdm.blackWhiteList;

import com.samsung.android.knox.application.AppControlInfo;
import com.samsung.android.knox.application.ApplicationPolicy;

import de.obvitix.mobile.android.spedionapp.R;

import java.util.List;

/**
 * Allows installing the apps listed (separated by ";") in the preference MDM_APP_WHITELIST even
 * when the blacklist blocks them.
 */
public class MdmAppWhitelistCommand extends MdmAppBlacklistCommand {

    @Override
    public String getPrefName() {
        return "MDM_APP_WHITELIST";
    }

    @Override
    protected boolean addToList(ApplicationPolicy policy, String packageName) {
        // Called by the inherited executeCommand once per configured package.
        return policy.addAppPackageNameToWhiteList(packageName);
    }

    @Override
    protected List<AppControlInfo> getListedApps(ApplicationPolicy policy) {
        // Read by the inherited getCurrentStateRepresentation.
        return policy.getAppPackageNamesAllWhiteLists();
    }

    @Override
    public int getDisplayName() {
        return R.string.knox_command_app_whitelist;
    }
}
