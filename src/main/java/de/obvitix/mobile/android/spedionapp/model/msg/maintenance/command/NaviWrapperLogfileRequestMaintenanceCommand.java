package de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command;

import org.simpleframework.xml.Root;

/**
 * Requests the log file of the navigation wrapper as a support message. Carries no data.
 */
@Root(name = MaintenanceCommandTypes.NAVI_WRAPPER_LOGFILE_REQUEST_MAINTENANCE_COMMAND, strict = false)
public class NaviWrapperLogfileRequestMaintenanceCommand extends AbstractMaintenanceCommand {

	private static final long serialVersionUID = -3920581911936733878L;

	@Override
	public void visit(IMaintenanceCommandVisitor maintenanceCommandVisitor) {
		maintenanceCommandVisitor.visit(this);
	}
}
