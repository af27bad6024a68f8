/*
 * Bound to the START_REMOTE_MAINTENANCE_COMMAND XML element; strict = false lets the server add
 * child elements without breaking the parse.
 */
package de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command;

import org.simpleframework.xml.Root;

/**
 * Starts the configured remote maintenance app. Carries no data.
 */
@Root(name = MaintenanceCommandTypes.START_REMOTE_MAINTENANCE_COMMAND, strict = false)
public class RemoteMaintenanceStartMaintenanceCommand extends AbstractMaintenanceCommand {

	private static final long serialVersionUID = 3599640857957274338L;

	@Override
	public void visit(IMaintenanceCommandVisitor maintenanceCommandVisitor) {
		// This override is needed, because only the concrete type of this selects the matching
		// visitor overload.
		maintenanceCommandVisitor.visit(this);
	}
}
