package de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command;

import org.simpleframework.xml.Root;

/**
 * Requests the Knox restriction states as a support message. Carries no data.
 */
@Root(name = MaintenanceCommandTypes.KNOX_STATUS_LOG_COMMAND, strict = false)
public class KnoxStatusLogMaintenanceCommand extends AbstractMaintenanceCommand {

	private static final long serialVersionUID = -3540773870662515549L;

	@Override
	public void visit(IMaintenanceCommandVisitor maintenanceCommandVisitor) {
		maintenanceCommandVisitor.visit(this);
	}
}
