package de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command;

import org.simpleframework.xml.Root;

/**
 * Restarts the GPS service and clears the A-GPS data. Carries no data.
 */
@Root(name = MaintenanceCommandTypes.RESET_GPS_SERVICE, strict = false)
public class ResetGpsServiceMaintenanceCommand extends AbstractMaintenanceCommand {

	private static final long serialVersionUID = -1691570974869306087L;

	@Override
	public void visit(IMaintenanceCommandVisitor maintenanceCommandVisitor) {
		maintenanceCommandVisitor.visit(this);
	}
}
