/*
 * Allows or blocks factory reset through the Knox restriction policy using the inherited allowed
 * flag. The flag can be set through setAllowed or copied from a maintenance command's state by
 * injectValuesFromMaintenanceCommand. executeCommand then applies it and returns the policy call's
 * result. The displayed state is read back from the device's current factory-reset setting.
 */
package de.obvitix.mobile.android.spedionapp.util.knox.mdm;

import android.content.Context;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command.KnoxMaintenanceCommand;
import de.obvitix.mobile.android.spedionapp.ui.IBundlePublisher;
import de.obvitix.mobile.android.spedionapp.util.knox.IKnoxCommandViewableByUser;
import de.obvitix.mobile.android.spedionapp.util.knox.IKnoxMaintenanceCommand;
import de.obvitix.mobile.android.spedionapp.util.knox.KnoxVersionHelper;

public class MdmAllowFactoryResetCommand extends AbstractBooleanPrefBasedKnoxCommand implements IKnoxCommandViewableByUser, IKnoxMaintenanceCommand, IBooleanPrefBasedKnoxCommand {

	@Override
	public boolean executeCommand(Context context) {
		return EnterpriseDeviceManagerHelper.getRestrictionPolicy(context).allowFactoryReset(this.isAllowed());
	}

	@Override
	public boolean isSupportedByDevice() {
		return KnoxVersionHelper.isFunctionUsableOnDevice(2);
	}

	@Override
	public String getCurrentStateRepresentation(Context context) {
		boolean result = EnterpriseDeviceManagerHelper.getRestrictionPolicy(context).isFactoryResetAllowed();
		return "" + result;
	}

	@Override
	public void injectValuesFromMaintenanceCommand(KnoxMaintenanceCommand incomingCommand, IBundlePublisher publisher) {
		// Only stores the value; no device call happens here, so executeCommand must follow for
		// the new value to take effect.
		this.setAllowed(incomingCommand.state);
	}

	@Override
	public String getMaintenanceCommandName() {
		return "MdmAllowFactoryResetCommand";
	}

	@Override
	public int getDisplayName() {
		return R.string.knox_command_allow_factory_reset;
	}

	@Override
	public String getPrefName() {
		return "MDM_ALLOW_FACTORY_RESET";
	}

}
