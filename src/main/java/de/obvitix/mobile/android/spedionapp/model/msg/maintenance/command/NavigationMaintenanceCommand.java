package de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Hands a command to the connected navigation app.
 */
@Root(name = MaintenanceCommandTypes.NAVIGATION_MAINTENANCE_COMMAND, strict = false)
public class NavigationMaintenanceCommand extends AbstractMaintenanceCommand {

	private static final long serialVersionUID = -8240815497735513385L;

	/**
	 * Passed on unchanged to the navigation connection. Without it nothing is sent.
	 */
	@Element(required = false)
	public String command;

	@Override
	public void visit(IMaintenanceCommandVisitor maintenanceCommandVisitor) {
		maintenanceCommandVisitor.visit(this);
	}
}
