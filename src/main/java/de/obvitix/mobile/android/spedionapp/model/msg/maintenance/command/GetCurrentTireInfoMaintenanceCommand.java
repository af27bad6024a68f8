package de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command;

import org.simpleframework.xml.Root;

/**
 * Requests the current tire info as a tire event. Carries no data.
 */
@Root(name = MaintenanceCommandTypes.GET_CURRENT_TIRE_INFO_COMMAND, strict = false)
public class GetCurrentTireInfoMaintenanceCommand extends AbstractMaintenanceCommand {

	private static final long serialVersionUID = 2816518403846376129L;

	@Override
	public void visit(IMaintenanceCommandVisitor maintenanceCommandVisitor) {
		maintenanceCommandVisitor.visit(this);
	}
}
