/*
 * Sets the device's forced auto start-up state through the Knox custom system manager: 1 when the
 * base-class flag is set, 0 otherwise. The flag is stored under MDM_AUTO_START_ON_POWER_CONNECTED.
 * removeRestriction clears the flag and applies it again, so it writes 0 instead of leaving the
 * setting as is.
 */
package de.obvitix.mobile.android.spedionapp.util.knox.mdm;

import android.content.Context;

import com.samsung.android.knox.custom.CustomDeviceManager;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.util.knox.IKnoxCommandViewableByUser;
import de.obvitix.mobile.android.spedionapp.util.knox.KnoxVersionHelper;

public class MdmAutoStartDeviceOnPowerConnected extends AbstractBooleanPrefBasedKnoxCommand implements IBooleanPrefBasedKnoxCommand, IKnoxCommandViewableByUser {

    @Override
    public String getPrefName() {
        return "MDM_AUTO_START_ON_POWER_CONNECTED";
    }
    @Override
    public int getDisplayName() {
        return R.string.knox_auto_start_on_power;
    }
    public MdmAutoStartDeviceOnPowerConnected() {
    }

    @Override
    public boolean isSupportedByDevice() {
        return KnoxVersionHelper.isFunctionUsableOnDevice(19);
    }

    @Override
    public void removeRestriction(Context context) {
        setAllowed(false);
        executeCommand(context);
    }

    @Override
    public String getCurrentStateRepresentation(Context context) {
        // Only a state of exactly 1 is shown as active; every other value, including 0, is shown
        // as inactive.
        return CustomDeviceManager.getInstance().getSystemManager().getForceAutoStartUpState() == 1 ?  context.getString(R.string.lbl_active) : context.getString(R.string.lbl_inactive);
    }

    @Override
    public boolean executeCommand(Context context) {
        // Success means the setter returned 0; any other return code gives false.
        return CustomDeviceManager.getInstance().getSystemManager().setForceAutoStartUpState(isAllowed() ? 1 : 0) == 0;
    }
}
