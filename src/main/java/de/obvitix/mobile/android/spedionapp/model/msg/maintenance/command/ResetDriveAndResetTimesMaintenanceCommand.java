/*
 * Parsed from the RESET_DRIVE_AND_REST_TIMES XML element; with strict = false, extra child
 * elements are skipped instead of failing the parse.
 */
package de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command;

import org.simpleframework.xml.Root;

/**
 * Resets the drive and rest times analysis. Carries no data.
 */
@Root(name = MaintenanceCommandTypes.RESET_DRIVE_AND_REST_TIMES, strict = false)
public class ResetDriveAndResetTimesMaintenanceCommand extends AbstractMaintenanceCommand {

	private static final long serialVersionUID = 3248839774727413566L;

	@Override
	public void visit(IMaintenanceCommandVisitor maintenanceCommandVisitor) {
		// The overload is chosen at compile time from this class's static type.
		maintenanceCommandVisitor.visit(this);
	}
}
