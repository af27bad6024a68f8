/*
 * Allows or forbids power saving mode through the Knox restriction policy, using the boolean kept
 * by the base class under MDM_ALLOW_POWER_SAVING_MODE. When forbidding, executeCommand first
 * switches the mode off through the custom settings manager and then applies the policy.
 * getCurrentStateRepresentation reports the current mode as a text label, not the allowed flag.
 */
package de.obvitix.mobile.android.spedionapp.util.knox.mdm;

import android.content.Context;

import com.samsung.android.knox.custom.CustomDeviceManager;
import com.samsung.android.knox.custom.SettingsManager;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.util.knox.IKnoxCommandViewableByUser;
import de.obvitix.mobile.android.spedionapp.util.knox.KnoxVersionHelper;

public class MdmAllowPowerSavingModeCommand extends AbstractBooleanPrefBasedKnoxCommand implements IBooleanPrefBasedKnoxCommand, IKnoxCommandViewableByUser {

    public MdmAllowPowerSavingModeCommand() { }

    @Override
    public int getDisplayName() {
        return R.string.knox_command_allow_power_saving_mode;
    }

    @Override
    public boolean isSupportedByDevice() {
        return KnoxVersionHelper.isFunctionUsableOnDevice(22);
    }

    @Override
    public String getCurrentStateRepresentation(Context context) {
        String result = "";
        SettingsManager settingsManager = CustomDeviceManager.getInstance().getSettingsManager();
        // Codes 0 to 3 map to fixed labels, and both 0 and 3 are shown as POWER_SAVING_OFF. Any
        // other code, say 5, appears as POWER_SAVING_MODE=5; in that case the mode is read a
        // second time.
        switch (settingsManager.getPowerSavingMode()){
            case 0:
                result = "POWER_SAVING_OFF";
                break;
            case 1:
                result = "POWER_SAVING_ON";
                break;
            case 2:
                result = "POWER_SAVING_ULTRA";
                break;
            case 3:
                result = "POWER_SAVING_OFF";
                break;
            default:
                result = "POWER_SAVING_MODE=" + settingsManager.getPowerSavingMode();
        }
        return result;
    }

    @Override
    public boolean executeCommand(Context context) {
        // When disallowed, the mode is turned off before the policy call. The returned result
        // reflects only the policy call, not this setter.
        if(!isAllowed()){
            CustomDeviceManager.getInstance().getSettingsManager().setPowerSavingMode(0); // POWER_SAVING_OFF
        }
        return EnterpriseDeviceManagerHelper.getRestrictionPolicy(context).allowPowerSavingMode(isAllowed());
    }

    @Override
    public String getPrefName() {
        return "MDM_ALLOW_POWER_SAVING_MODE";
    }
}
