package de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command;

import org.simpleframework.xml.Root;

/**
 * Reads the TruckBox configuration and sends it as a log file. Carries no data.
 */
@Root(name = MaintenanceCommandTypes.TRUCKBOX_READ_CONFIG_COMMAND, strict = false)
public class TruckBoxConfigReadMaintenanceCommand extends AbstractMaintenanceCommand {

	private static final long serialVersionUID = 633728444044817650L;

	@Override
	public void visit(IMaintenanceCommandVisitor maintenanceCommandVisitor) {
		maintenanceCommandVisitor.visit(this);
	}
}
