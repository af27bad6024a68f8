package de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command;

import de.obvitix.mobile.android.spedionapp.model.data.Driver;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Logs the driver out because another driver logged in with this vehicle. Kept in the command
 * storage until the dashboard has shown it.
 */
@Root(name = MaintenanceCommandTypes.LOGOUT_BY_OTHER_USER, strict = false)
public class LogOutByOtherUserMaintenanceCommand extends AbstractMaintenanceCommand {

	private static final long serialVersionUID = -3052318224913412279L;

	/**
	 * The driver who logged in, when known.
	 */
	@Element(name = "driver", required = false)
	public Driver newDriver;

	@Override
	public void visit(IMaintenanceCommandVisitor maintenanceCommandVisitor) {
		maintenanceCommandVisitor.visit(this);
	}
}
