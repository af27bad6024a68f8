package de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command;

import org.simpleframework.xml.Root;

/**
 * Requests the active tasks as a support message. Carries no data.
 */
@Root(name = MaintenanceCommandTypes.TASK_LIST_STATUS_COMMAND, strict = false)
public class GetTaskListStatusMaintenanceCommand extends AbstractMaintenanceCommand {

	private static final long serialVersionUID = 2515568062139634800L;

	@Override
	public void visit(IMaintenanceCommandVisitor maintenanceCommandVisitor) {
		maintenanceCommandVisitor.visit(this);
	}
}
