/*
 * Reads a ";"-separated package list from its preference, adds each entry to a Knox installation
 * list and reports that list's current entries. addToList and getListedApps are the only places
 * that pick the list, so a subclass can point both at another list while reusing the loading,
 * execution and display. loadConfigFromPref must run before executeCommand; until then the list is
 * empty, so execution adds nothing and returns true.
 */
package de.obvitix.mobile.android.spedionapp.util.knox.mdm.blackWhiteList;

import android.content.Context;

import com.samsung.android.knox.application.AppControlInfo;
import com.samsung.android.knox.application.ApplicationPolicy;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.util.knox.IKnoxCommandViewableByUser;
import de.obvitix.mobile.android.spedionapp.util.knox.KnoxVersionHelper;
import de.obvitix.mobile.android.spedionapp.util.knox.mdm.EnterpriseDeviceManagerHelper;
import de.obvitix.mobile.android.spedionapp.util.knox.mdm.INonBooleanPrefBasedKnoxCommand;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Blocks installing the apps listed (separated by ";") in the preference MDM_APP_BLACKLIST.
 */
public class MdmAppBlacklistCommand implements IKnoxCommandViewableByUser, INonBooleanPrefBasedKnoxCommand {

    /**
     * Replaced, not appended to, on each load, so entries removed from the preference drop out.
     */
    private List<String> packageNames = new ArrayList<>();

    public String getPrefName() {
        return "MDM_APP_BLACKLIST";
    }

    @Override
    public void loadConfigFromPref(Context context) {
        packageNames = new ArrayList<>();
        String pref = PrefsHelper.loadPref(context, getPrefName());
        if (pref != null && pref.trim().length() > 0) {
            // The regex also takes up blanks around each ";": " a ; b " trims to "a ; b" and
            // splits to [a, b]. An empty middle entry, as in "a;;b", stays in the list as an empty
            // string.
            packageNames.addAll(Arrays.asList(pref.trim().split("\\s*;\\s*")));
        }
    }

    /**
     * Adds every configured app; one failed entry makes the result false.
     */
    @Override
    public boolean executeCommand(Context context) {
        ApplicationPolicy policy = EnterpriseDeviceManagerHelper.getEnterpriseDeviceManager(context).getApplicationPolicy();
        boolean result = true;
        for (String packageName : packageNames) {
            // &= does not short-circuit, so every package is still tried after one fails.
            result &= addToList(policy, packageName);
        }
        return result;
    }

    protected boolean addToList(ApplicationPolicy policy, String packageName) {
        return policy.addAppPackageNameToBlackList(packageName);
    }

    protected List<AppControlInfo> getListedApps(ApplicationPolicy policy) {
        return policy.getAppPackageNamesAllBlackLists();
    }

    /**
     * MdmClearBlackAndWhitelistCommand empties the list, so nothing is done here.
     */
    @Override
    public void removeRestriction(Context context) {
    }

    @Override
    public boolean isSupportedByDevice() {
        return KnoxVersionHelper.isFunctionUsableOnDevice(1);
    }

    /**
     * The listed apps, separated by ";".
     */
    @Override
    public String getCurrentStateRepresentation(Context context) {
        List<String> entries = new ArrayList<>();
        // Entries of all returned lists are joined, and a list whose entries are null is skipped.
        // The result is an empty string when nothing is listed.
        for (AppControlInfo info : getListedApps(EnterpriseDeviceManagerHelper.getEnterpriseDeviceManager(context).getApplicationPolicy())) {
            if (info.entries != null) {
                entries.addAll(info.entries);
            }
        }
        return String.join(";", entries);
    }

    @Override
    public int getDisplayName() {
        return R.string.knox_command_app_blacklist;
    }
}
