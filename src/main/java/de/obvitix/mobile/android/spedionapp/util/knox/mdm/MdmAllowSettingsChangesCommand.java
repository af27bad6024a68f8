/*
 * Allows or forbids changes in the system Settings through the Knox restriction policy. The
 * boolean is kept by the base class under MDM_ALLOW_SETTING_CHANGES and can also be set by a
 * maintenance command, whose state injectValuesFromMaintenanceCommand copies. executeCommand
 * pushes the flag to the device, and getCurrentStateRepresentation reads it back as "true" or
 * "false".
 */
package de.obvitix.mobile.android.spedionapp.util.knox.mdm;

import android.content.Context;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command.KnoxMaintenanceCommand;
import de.obvitix.mobile.android.spedionapp.ui.IBundlePublisher;
import de.obvitix.mobile.android.spedionapp.util.knox.IKnoxCommand;
import de.obvitix.mobile.android.spedionapp.util.knox.IKnoxCommandViewableByUser;
import de.obvitix.mobile.android.spedionapp.util.knox.IKnoxMaintenanceCommand;
import de.obvitix.mobile.android.spedionapp.util.knox.KnoxVersionHelper;

/**
 * Knox MDM restriction policy:
 * Allows the user to change settings from the Settings menu.
 */
public class MdmAllowSettingsChangesCommand extends AbstractBooleanPrefBasedKnoxCommand implements IKnoxCommand, IKnoxCommandViewableByUser, IBooleanPrefBasedKnoxCommand, IKnoxMaintenanceCommand {

    @Override
    public String getPrefName() { return "MDM_ALLOW_SETTING_CHANGES"; }

    public MdmAllowSettingsChangesCommand() { }

    @Override
    public int getDisplayName() {
        return R.string.knox_command_allow_settings_change;
    }

    @Override
    public boolean isSupportedByDevice() {
        return KnoxVersionHelper.isFunctionUsableOnDevice(2);
    }

    @Override
    public void injectValuesFromMaintenanceCommand(KnoxMaintenanceCommand command, IBundlePublisher callbackTarget) {
        // Only the command's state is taken; the callback target is not used.
        setAllowed(command.state);
    }

    @Override
    public String getCurrentStateRepresentation(Context context) {
        // Reads the live policy, not the stored flag, so the display can differ from isAllowed()
        // until executeCommand has run.
        return "" + EnterpriseDeviceManagerHelper.getRestrictionPolicy(context).isSettingsChangesAllowed(false);
    }

    @Override
    public boolean executeCommand(Context context) {
        return EnterpriseDeviceManagerHelper.getRestrictionPolicy(context).allowSettingsChanges(isAllowed());
    }

    @Override
    public String getMaintenanceCommandName() {
        // Fixed literal reported as the maintenance command name; it equals the class's simple
        // name but does not follow a rename.
        return "MdmAllowSettingsChangesCommand";
    }
}
