package de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command;

import org.simpleframework.xml.Root;

/**
 * Logs the driver out. Kept in the command storage until the dashboard has shown it. Carries no data.
 */
@Root(name = MaintenanceCommandTypes.LOGOUT_USER, strict = false)
public class LogOutUserMaintenanceCommand extends AbstractMaintenanceCommand {

	private static final long serialVersionUID = -3024253166415179002L;

	@Override
	public void visit(IMaintenanceCommandVisitor maintenanceCommandVisitor) {
		maintenanceCommandVisitor.visit(this);
	}
}
