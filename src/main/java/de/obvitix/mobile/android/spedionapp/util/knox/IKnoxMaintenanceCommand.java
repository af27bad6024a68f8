package de.obvitix.mobile.android.spedionapp.util.knox;

import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command.KnoxMaintenanceCommand;
import de.obvitix.mobile.android.spedionapp.ui.IBundlePublisher;

/**
 * A Knox command the server can start with a KnoxMaintenanceCommand (see
 * KnoxCommandLists.MAINTENANCE_COMMANDS).
 */
public interface IKnoxMaintenanceCommand extends IKnoxCommand {

    /**
     * The name a KnoxMaintenanceCommand uses in its Command element to select this command.
     */
    String getMaintenanceCommandName();

    /**
     * Takes the state and extra of the incoming maintenance command before it is executed.
     */
    void injectValuesFromMaintenanceCommand(KnoxMaintenanceCommand command, IBundlePublisher publisher);
}
