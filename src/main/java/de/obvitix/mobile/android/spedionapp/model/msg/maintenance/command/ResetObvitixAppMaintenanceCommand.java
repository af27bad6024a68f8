package de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command;

import org.simpleframework.xml.Root;

/**
 * Resets the app and deletes all preferences. Carries no data.
 */
@Root(name = MaintenanceCommandTypes.RESET_OBVITIX_APP, strict = false)
public class ResetObvitixAppMaintenanceCommand extends AbstractMaintenanceCommand {

	private static final long serialVersionUID = 1176655651467671582L;

	@Override
	public void visit(IMaintenanceCommandVisitor maintenanceCommandVisitor) {
		maintenanceCommandVisitor.visit(this);
	}
}
