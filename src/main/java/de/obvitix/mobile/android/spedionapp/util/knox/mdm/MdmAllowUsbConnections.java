/*
 * Controls USB media player availability through the Knox restriction policy, using the boolean
 * the base class stores under MDM_ALLOW_USB_CONNECTIONS. The flag can come from preferences or
 * from a maintenance command's state. executeCommand applies it with
 * setUsbMediaPlayerAvailability, and getCurrentStateRepresentation reads the availability back as
 * "true" or "false". The policy is fetched from the device manager directly rather than through
 * EnterpriseDeviceManagerHelper.getRestrictionPolicy.
 */
package de.obvitix.mobile.android.spedionapp.util.knox.mdm;

import android.content.Context;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command.KnoxMaintenanceCommand;
import de.obvitix.mobile.android.spedionapp.ui.IBundlePublisher;
import de.obvitix.mobile.android.spedionapp.util.knox.IKnoxCommandViewableByUser;
import de.obvitix.mobile.android.spedionapp.util.knox.IKnoxMaintenanceCommand;
import de.obvitix.mobile.android.spedionapp.util.knox.KnoxVersionHelper;

public class MdmAllowUsbConnections extends AbstractBooleanPrefBasedKnoxCommand implements IBooleanPrefBasedKnoxCommand, IKnoxCommandViewableByUser, IKnoxMaintenanceCommand {
    @Override
    public String getPrefName() { return "MDM_ALLOW_USB_CONNECTIONS"; }
    public MdmAllowUsbConnections() { }

    @Override
    public int getDisplayName() {
        return R.string.knox_command_allow_usb_connections;
    }

    @Override
    public boolean isSupportedByDevice() {
        return KnoxVersionHelper.isFunctionUsableOnDevice(2);
    }

    @Override
    public void injectValuesFromMaintenanceCommand( KnoxMaintenanceCommand command, IBundlePublisher callbackTarget ) {
        // Only the state is copied; nothing reaches the device until executeCommand runs.
        setAllowed(command.state);
    }

    @Override
    public String getCurrentStateRepresentation(Context context) {
        return "" + EnterpriseDeviceManagerHelper.getEnterpriseDeviceManager(context).getRestrictionPolicy().isUsbMediaPlayerAvailable(false);
    }

    @Override
    public boolean executeCommand(Context context) {
        return EnterpriseDeviceManagerHelper.getEnterpriseDeviceManager(context).getRestrictionPolicy().setUsbMediaPlayerAvailability(isAllowed());
    }

    @Override
    public String getMaintenanceCommandName() {
        // Fixed literal returned as the maintenance command name, so renaming the class does not
        // change it.
        return "MdmAllowUsbConnections";
    }
}
