/*
 * Read from the DELETE_ALL_TOURS XML element; with strict = false, extra child elements sent by
 * the server are ignored rather than rejected.
 */
package de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command;

import org.simpleframework.xml.Root;

/**
 * Deletes all tours on the device. Carries no data.
 */
@Root(name = MaintenanceCommandTypes.DELETE_ALL_TOURS, strict = false)
public class DeleteAllToursMaintenanceCommand extends AbstractMaintenanceCommand {

	private static final long serialVersionUID = -2087377942558624863L;

	@Override
	public void visit(IMaintenanceCommandVisitor maintenanceCommandVisitor) {
		// The overload is chosen at compile time from this class's static type.
		maintenanceCommandVisitor.visit(this);
	}
}
