/*
 * Allows or forbids booting into safe mode via the Knox restriction policy, using the boolean that
 * the base class stores under MDM_ALLOW_SAFE_MODE_BOOT. executeCommand applies isAllowed() and
 * returns the policy call's result. getCurrentStateRepresentation shows the live setting as "true"
 * or "false".
 */
package de.obvitix.mobile.android.spedionapp.util.knox.mdm;

import android.content.Context;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.util.knox.IKnoxCommandViewableByUser;
import de.obvitix.mobile.android.spedionapp.util.knox.KnoxVersionHelper;

/**
 * Knox MDM restriction policy:
 * Allow the user to start device in the safe mode.
 */
public class MdmAllowSafeModeBootCommand extends AbstractBooleanPrefBasedKnoxCommand implements IKnoxCommandViewableByUser, IBooleanPrefBasedKnoxCommand {
    @Override
    public String getPrefName() { return "MDM_ALLOW_SAFE_MODE_BOOT"; }

    public MdmAllowSafeModeBootCommand() { }

    @Override
    public int getDisplayName() {
        return R.string.knox_command_allow_safe_mode_boot;
    }

    @Override
    public boolean isSupportedByDevice() {
        return KnoxVersionHelper.isFunctionUsableOnDevice(6);
    }

    @Override
    public String getCurrentStateRepresentation(Context context) {
        return "" + EnterpriseDeviceManagerHelper.getRestrictionPolicy(context).isSafeModeAllowed();
    }

    @Override
    public boolean executeCommand(Context context) {
        // isAllowed() holds whatever value the base class last loaded or was given; this method
        // only pushes that value to the device.
        return EnterpriseDeviceManagerHelper.getRestrictionPolicy(context).allowSafeMode(isAllowed());
    }
}
