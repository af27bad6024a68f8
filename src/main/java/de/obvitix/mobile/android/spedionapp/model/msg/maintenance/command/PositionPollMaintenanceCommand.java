package de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command;

import org.simpleframework.xml.Root;

/**
 * Requests the current position (answered with a position poll response action). Carries no data.
 */
@Root(name = MaintenanceCommandTypes.POSITION_POLL, strict = false)
public class PositionPollMaintenanceCommand extends AbstractMaintenanceCommand {

	private static final long serialVersionUID = -1877734884657567108L;

	@Override
	public void visit(IMaintenanceCommandVisitor maintenanceCommandVisitor) {
		maintenanceCommandVisitor.visit(this);
	}
}
