package de.obvitix.mobile.android.spedionapp.model.msg.maintenance;

import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command.UpdateAppMaintenanceCommand;

/**
 * Tells the server the software versions after an app update, in one UpdateAppMaintenanceCommand.
 */
public class UpdateFinishedMaintenanceMessage extends MaintenanceMessage {

	private static final long serialVersionUID = -6409874939640932457L;

	public UpdateFinishedMaintenanceMessage() {
	}

	public UpdateFinishedMaintenanceMessage(UpdateAppMaintenanceCommand command) {
		addCommand(command);
	}
}
