/*
 * Removes this app's device-admin registration as a command that users can view and that
 * maintenance commands can trigger. executeCommand first runs an MdmAllowDeviceAdminRemovalCommand
 * built with true through KnoxCommandExecutor. It deactivates the device admin only when that step
 * succeeds. getCurrentStateRepresentation reports whether the app is still registered as device
 * admin, as "true" or "false".
 */
package de.obvitix.mobile.android.spedionapp.util.knox.mdm;

import android.content.Context;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command.KnoxMaintenanceCommand;
import de.obvitix.mobile.android.spedionapp.ui.ExtendedObvitixApplication;
import de.obvitix.mobile.android.spedionapp.ui.IBundlePublisher;
import de.obvitix.mobile.android.spedionapp.util.knox.IKnoxCommandViewableByUser;
import de.obvitix.mobile.android.spedionapp.util.knox.IKnoxMaintenanceCommand;
import de.obvitix.mobile.android.spedionapp.util.knox.KnoxCommandExecutor;
import de.obvitix.mobile.android.spedionapp.util.knox.KnoxVersionHelper;
import de.obvitix.mobile.android.spedionapp.util.knox.registration.KnoxRegistrationManager;

public class MdmDeactivateDeviceAdminCommand implements IKnoxCommandViewableByUser, IKnoxMaintenanceCommand {
    @Override
    public boolean executeCommand(Context context) {
        MdmAllowDeviceAdminRemovalCommand unlocker = new MdmAllowDeviceAdminRemovalCommand(true);
        // Order matters: admin removal must be allowed before deactivation. A failed unlock
        // returns false and leaves the admin in place.
        if( KnoxCommandExecutor.executeCommand( unlocker ) ) { //allow removing the admin first
            // Uses the application context from ExtendedObvitixApplication rather than the context
            // passed in. The true that follows reports the unlock step; the deactivation call's
            // outcome is not part of the return value.
            KnoxRegistrationManager.deactivateDeviceAdmin(ExtendedObvitixApplication.getAppContext());
            return true;
        } else {
            return false;
        }
    }

    @Override
    public String getCurrentStateRepresentation(Context context) {
        return "" + KnoxRegistrationManager.isRegisteredAsDeviceAdmin(context);
    }

    @Override
    public int getDisplayName() {
        return R.string.knox_command_remove_device_admin;
    }

    @Override
    public boolean isSupportedByDevice() {
        return KnoxVersionHelper.isFunctionUsableOnDevice(1);
    }

    @Override
    public void injectValuesFromMaintenanceCommand(KnoxMaintenanceCommand command, IBundlePublisher callbackTarget) {

    }

    @Override
    public void removeRestriction(Context context) {

    }

    @Override
    public String getMaintenanceCommandName() {
        return "MdmDeactivateDeviceAdminCommand";
    }
}
