/*
 * Bound to the TRAILER_MANAGEMENT_RESET XML element; strict = false keeps unknown child elements
 * from failing the parse.
 */
package de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command;

import org.simpleframework.xml.Root;

/**
 * Resets the trailer management, detaching all trailers. Carries no data.
 */
@Root(name = MaintenanceCommandTypes.TRAILER_MANAGEMENT_RESET, strict = false)
public class TrailerManagementResetMaintenanceCommand extends AbstractMaintenanceCommand {

	private static final long serialVersionUID = 1950541801642320024L;

	@Override
	public void visit(IMaintenanceCommandVisitor maintenanceCommandVisitor) {
		// This override is needed, because the concrete type of this selects the visitor overload
		// for this class.
		maintenanceCommandVisitor.visit(this);
	}
}
