package de.obvitix.mobile.android.spedionapp.util.knox.mdm;

import android.content.Context;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command.KnoxMaintenanceCommand;
import de.obvitix.mobile.android.spedionapp.service.device.knox.KnoxServiceWorker;
import de.obvitix.mobile.android.spedionapp.ui.IBundlePublisher;
import de.obvitix.mobile.android.spedionapp.util.knox.IKnoxCommandViewableByUser;
import de.obvitix.mobile.android.spedionapp.util.knox.IKnoxMaintenanceCommand;
import de.obvitix.mobile.android.spedionapp.util.knox.KnoxVersionHelper;

/**
 * Applies all preference based MDM commands again with the stored preferences, as after the Knox
 * activation. The commands run on their own thread, so true only means they were started.
 */
public class ReapplyAllKnoxCommandsCommand implements IKnoxCommandViewableByUser, IKnoxMaintenanceCommand {

    @Override
    public boolean executeCommand(Context context) {
        KnoxServiceWorker.executeBooleanCommands(context);
        KnoxServiceWorker.executeNonBooleanCommands(context);
        return true;
    }

    @Override
    public void removeRestriction(Context context) {
        // nothing to undo
    }

    @Override
    public boolean isSupportedByDevice() {
        return KnoxVersionHelper.isDeviceWithKnox();
    }

    @Override
    public String getCurrentStateRepresentation(Context context) {
        return "";
    }

    @Override
    public int getDisplayName() {
        return R.string.knox_command_reapply_all_commands;
    }

    @Override
    public String getMaintenanceCommandName() {
        return "ReapplyAllKnoxCommandsCommand";
    }

    @Override
    public void injectValuesFromMaintenanceCommand(KnoxMaintenanceCommand command, IBundlePublisher publisher) {
        // no values to inject
    }
}
