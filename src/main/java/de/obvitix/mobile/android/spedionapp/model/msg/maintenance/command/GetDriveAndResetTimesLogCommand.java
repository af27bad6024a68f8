package de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command;

import org.simpleframework.xml.Root;

/**
 * Requests the drive and rest times analysis as a support message. Carries no data.
 */
@Root(name = MaintenanceCommandTypes.GET_DRIVE_AND_REST_TIMES_LOG, strict = false)
public class GetDriveAndResetTimesLogCommand extends AbstractMaintenanceCommand {

	private static final long serialVersionUID = 4138029347373885615L;

	@Override
	public void visit(IMaintenanceCommandVisitor maintenanceCommandVisitor) {
		maintenanceCommandVisitor.visit(this);
	}
}
