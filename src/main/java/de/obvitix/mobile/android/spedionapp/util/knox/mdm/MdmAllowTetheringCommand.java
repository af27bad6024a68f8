/*
 * Turns tethering on or off through the Knox restriction policy, using the boolean kept by the
 * base class under MDM_ALLOW_TETHERING. executeCommand passes isAllowed() to setTethering and
 * returns its result. getCurrentStateRepresentation shows isTetheringEnabled as "true" or "false".
 */
package de.obvitix.mobile.android.spedionapp.util.knox.mdm;

import android.content.Context;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.util.knox.IKnoxCommandViewableByUser;
import de.obvitix.mobile.android.spedionapp.util.knox.KnoxVersionHelper;

/**
 * Knox MDM restriction policy:
 * Allow the user to enable tethering and portable hotspot.
 */
public class MdmAllowTetheringCommand extends AbstractBooleanPrefBasedKnoxCommand implements IBooleanPrefBasedKnoxCommand, IKnoxCommandViewableByUser {

    @Override
    public String getPrefName() { return "MDM_ALLOW_TETHERING"; }

    public MdmAllowTetheringCommand() { }

    @Override
    public int getDisplayName() {
        return R.string.knox_command_allow_tethering;
    }

    @Override
    public boolean isSupportedByDevice() {
        return KnoxVersionHelper.isFunctionUsableOnDevice(2);
    }

    @Override
    public String getCurrentStateRepresentation(Context context) {
        // Reports the live policy value, which may differ from the stored flag until
        // executeCommand has been applied.
        return "" + EnterpriseDeviceManagerHelper.getRestrictionPolicy(context).isTetheringEnabled();
    }

    @Override
    public boolean executeCommand(Context context) {
        return EnterpriseDeviceManagerHelper.getRestrictionPolicy(context).setTethering(isAllowed());
    }
}
