/*
 * Allows or blocks over-the-air system upgrades through the Knox restriction policy using the
 * inherited allowed flag. Besides setAllowed, the flag can come from a maintenance command
 * identified by getMaintenanceCommandName, whose state injectValuesFromMaintenanceCommand copies
 * in. executeCommand then applies it and returns the policy call's result.
 */
package de.obvitix.mobile.android.spedionapp.util.knox.mdm;

import android.annotation.SuppressLint;
import android.content.Context;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command.KnoxMaintenanceCommand;
import de.obvitix.mobile.android.spedionapp.ui.IBundlePublisher;
import de.obvitix.mobile.android.spedionapp.util.knox.IKnoxCommand;
import de.obvitix.mobile.android.spedionapp.util.knox.IKnoxCommandViewableByUser;
import de.obvitix.mobile.android.spedionapp.util.knox.IKnoxMaintenanceCommand;
import de.obvitix.mobile.android.spedionapp.util.knox.KnoxVersionHelper;

@SuppressLint("WrongConstant")
public class MdmAllowOTAUpgradeCommand extends AbstractBooleanPrefBasedKnoxCommand implements IBooleanPrefBasedKnoxCommand, IKnoxCommand, IKnoxCommandViewableByUser, IKnoxMaintenanceCommand {

	@Override
	public boolean executeCommand(Context context) {
		return EnterpriseDeviceManagerHelper.getRestrictionPolicy(context).allowOTAUpgrade(this.isAllowed());
	}

	@Override
	public boolean isSupportedByDevice() {
		return KnoxVersionHelper.isFunctionUsableOnDevice(5);
	}

	@Override
	public void injectValuesFromMaintenanceCommand(KnoxMaintenanceCommand incomingCommand, IBundlePublisher publisher) {
		// Only records the value; nothing reaches the device until executeCommand runs, and a
		// later setAllowed or removeRestriction overwrites it.
		this.setAllowed(incomingCommand.state);
	}

	@Override
	public String getMaintenanceCommandName() {
		return "MdmAllowOTAUpgradeCommand";
	}

	@Override
	public String getPrefName() {
		return "MDM_ALLOW_OTA_UPGRADE";
	}

	@Override
	public String getCurrentStateRepresentation(Context context) {
		// Reads the current device setting, so it can differ from the flag until executeCommand
		// has run successfully.
		boolean result = EnterpriseDeviceManagerHelper.getRestrictionPolicy(context).isOTAUpgradeAllowed();
		return "" + result;
	}

	@Override
	public int getDisplayName() {
		return R.string.knox_command_allow_ota_update;
	}

}
