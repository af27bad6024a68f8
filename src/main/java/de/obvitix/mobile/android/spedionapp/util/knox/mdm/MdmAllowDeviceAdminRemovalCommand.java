/*
 * Toggles whether the device administrator can be removed, keeping its own allowed flag instead of
 * using the shared base class. The flag comes from the constructor or from an incoming maintenance
 * command. executeCommand pushes it to the enterprise device manager and logs the outcome, and
 * removeRestriction sets it to true before executing. The state shown to users is read back from
 * the device, not from the flag.
 */
package de.obvitix.mobile.android.spedionapp.util.knox.mdm;

import android.content.Context;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command.KnoxMaintenanceCommand;
import de.obvitix.mobile.android.spedionapp.ui.IBundlePublisher;
import de.obvitix.mobile.android.spedionapp.util.knox.IKnoxCommandViewableByUser;
import de.obvitix.mobile.android.spedionapp.util.knox.IKnoxMaintenanceCommand;
import de.obvitix.mobile.android.spedionapp.util.knox.KnoxVersionHelper;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;

public class MdmAllowDeviceAdminRemovalCommand implements IKnoxCommandViewableByUser, IKnoxMaintenanceCommand {

	/**
	 * Holds the last value given by the constructor, a maintenance command or removeRestriction.
	 */
	private boolean allowed;

	public MdmAllowDeviceAdminRemovalCommand(boolean allowed) {
		this.allowed = allowed;
	}

	@Override
	public boolean executeCommand(Context context) {
		boolean result = EnterpriseDeviceManagerHelper.getEnterpriseDeviceManager(context).setAdminRemovable(this.allowed);
		LogEx.v("Command execution successful: " + result);
		return result;
	}

	@Override
	public boolean isSupportedByDevice() {
		return KnoxVersionHelper.isFunctionUsableOnDevice(6);
	}

	@Override
	public String getCurrentStateRepresentation(Context context) {
		boolean result = EnterpriseDeviceManagerHelper.getEnterpriseDeviceManager(context).getAdminRemovable();
		return "" + result;
	}

	@Override
	public int getDisplayName() {
		return R.string.knox_command_allow_device_admin_removing;
	}

	@Override
	public String getMaintenanceCommandName() {
		return "MdmAllowDeviceAdminRemovalCommand";
	}

	@Override
	public void injectValuesFromMaintenanceCommand(KnoxMaintenanceCommand incomingCommand, IBundlePublisher publisher) {
		// Only changes the flag; the device is untouched until executeCommand runs.
		this.allowed = incomingCommand.state;
	}

	@Override
	public void removeRestriction(Context context) {
		this.allowed = true;
		this.executeCommand(context);
	}

}
