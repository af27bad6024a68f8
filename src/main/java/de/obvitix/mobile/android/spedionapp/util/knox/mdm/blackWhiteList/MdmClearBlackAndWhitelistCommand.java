package de.obvitix.mobile.android.spedionapp.util.knox.mdm.blackWhiteList;

import android.content.Context;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.util.knox.IKnoxCommandViewableByUser;
import de.obvitix.mobile.android.spedionapp.util.knox.KnoxVersionHelper;
import de.obvitix.mobile.android.spedionapp.util.knox.mdm.EnterpriseDeviceManagerHelper;
import de.obvitix.mobile.android.spedionapp.util.knox.mdm.INonBooleanPrefBasedKnoxCommand;

/**
 * Empties the app installation blacklist and whitelist. It runs before the blacklist and whitelist
 * commands, so apps dropped from the preferences are no longer listed.
 */
public class MdmClearBlackAndWhitelistCommand implements IKnoxCommandViewableByUser, INonBooleanPrefBasedKnoxCommand {

    @Override
    public boolean executeCommand(Context context) {
        return EnterpriseDeviceManagerHelper.getEnterpriseDeviceManager(context).getApplicationPolicy().clearAppPackageNameFromList();
    }

    /**
     * Clearing both lists is what removes the black- and whitelist restrictions.
     */
    @Override
    public void removeRestriction(Context context) {
        executeCommand(context);
    }

    @Override
    public void loadConfigFromPref(Context context) {
        // has no configuration
    }

    @Override
    public boolean isSupportedByDevice() {
        return KnoxVersionHelper.isFunctionUsableOnDevice(1);
    }

    @Override
    public String getCurrentStateRepresentation(Context context) {
        return "";
    }

    @Override
    public int getDisplayName() {
        return R.string.knox_command_clear_black_and_whitelist;
    }
}
