package de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command;

import org.simpleframework.xml.Root;

/**
 * Requests the log files of the TruckBox. Carries no data.
 */
@Root(name = MaintenanceCommandTypes.TRUCKBOX_LOG_COMMAND, strict = false)
public class TruckBoxLogMaintenanceCommand extends AbstractMaintenanceCommand {

	private static final long serialVersionUID = 1737728139520309514L;

	@Override
	public void visit(IMaintenanceCommandVisitor maintenanceCommandVisitor) {
		maintenanceCommandVisitor.visit(this);
	}
}
