/*
 * Turns the device's ability to power off on or off through the Knox restriction policy, driven by
 * a boolean held in the shared base class. The value comes either from the preference named by
 * getPrefName or from a maintenance command's state via injectValuesFromMaintenanceCommand.
 * executeCommand then applies isAllowed(), and getCurrentStateRepresentation reads back the live
 * policy as "true" or "false".
 */
package de.obvitix.mobile.android.spedionapp.util.knox.mdm;

import android.content.Context;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command.KnoxMaintenanceCommand;
import de.obvitix.mobile.android.spedionapp.ui.IBundlePublisher;
import de.obvitix.mobile.android.spedionapp.util.knox.IKnoxCommandViewableByUser;
import de.obvitix.mobile.android.spedionapp.util.knox.IKnoxMaintenanceCommand;
import de.obvitix.mobile.android.spedionapp.util.knox.KnoxVersionHelper;

/**
 * Knox MDM restriction policy:
 * Allows the powering off of device
 */
public class MdmAllowPowerOffCommand extends AbstractBooleanPrefBasedKnoxCommand implements IKnoxCommandViewableByUser, IKnoxMaintenanceCommand, IBooleanPrefBasedKnoxCommand {
    @Override
    public String getMaintenanceCommandName() {return "MdmAllowPowerOffCommand";}
    @Override
    public String getPrefName() { return "MDM_ALLOW_SHUTDOWN"; }

    public MdmAllowPowerOffCommand() { }

    @Override
    public int getDisplayName() {
        return R.string.knox_command_allow_power_off;
    }

    @Override
    public boolean isSupportedByDevice() {
        return KnoxVersionHelper.isFunctionUsableOnDevice(5);
    }

    @Override
    public void injectValuesFromMaintenanceCommand(KnoxMaintenanceCommand command, IBundlePublisher callbackTarget) {
        // Only the state flag is used and the callback target is ignored; nothing reaches the
        // device until executeCommand runs.
        setAllowed(command.state);
    }

    @Override
    public String getCurrentStateRepresentation(Context context) {
        return "" + EnterpriseDeviceManagerHelper.getRestrictionPolicy(context).isPowerOffAllowed();
    }

    @Override
    public boolean executeCommand(Context context) {
        return EnterpriseDeviceManagerHelper.getRestrictionPolicy(context).allowPowerOff(isAllowed());
    }
}
