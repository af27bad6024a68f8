package de.obvitix.mobile.android.spedionapp.util.knox.mdm;

import android.content.Context;

import com.samsung.android.knox.application.ApplicationPolicy;

import de.obvitix.mobile.android.spedionapp.util.knox.IKnoxCommand;
import de.obvitix.mobile.android.spedionapp.util.knox.KnoxVersionHelper;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Keeps the user from uninstalling the apps listed (separated by ";") in the preference
 * MDM_APP_UNINSTALLATION_BLACKLIST.
 */
public class MdmAppUninstallationBlacklistCommand implements IKnoxCommand, INonBooleanPrefBasedKnoxCommand {

    private List<String> packageNames = new ArrayList<>();

    public String getPrefName() {
        return "MDM_APP_UNINSTALLATION_BLACKLIST";
    }

    @Override
    public void loadConfigFromPref(Context context) {
        packageNames = new ArrayList<>();
        String pref = PrefsHelper.loadPref(context, getPrefName());
        if (pref != null && pref.trim().length() > 0) {
            packageNames.addAll(Arrays.asList(pref.trim().split("\\s*;\\s*")));
        }
    }

    /**
     * Lifts the uninstallation block of every app, the configured ones included.
     */
    public boolean enableApplicationUninstallation(ApplicationPolicy policy) {
        return policy.clearPackagesFromDisableUninstallationBlackList();
    }

    /**
     * Blocks uninstalling the configured apps. Nothing configured counts as success.
     */
    public boolean disableApplicationUninstallation(ApplicationPolicy policy) {
        if (packageNames.isEmpty()) {
            return true;
        }
        return policy.addPackagesToDisableUninstallationBlackList(packageNames);
    }

    @Override
    public boolean executeCommand(Context context) {
        ApplicationPolicy policy = EnterpriseDeviceManagerHelper.getEnterpriseDeviceManager(context).getApplicationPolicy();
        // cleared first, so apps dropped from the preference can be uninstalled again
        enableApplicationUninstallation(policy);
        return disableApplicationUninstallation(policy);
    }

    @Override
    public void removeRestriction(Context context) {
        enableApplicationUninstallation(EnterpriseDeviceManagerHelper.getEnterpriseDeviceManager(context).getApplicationPolicy());
    }

    @Override
    public boolean isSupportedByDevice() {
        return KnoxVersionHelper.isFunctionUsableOnDevice(1);
    }
}
