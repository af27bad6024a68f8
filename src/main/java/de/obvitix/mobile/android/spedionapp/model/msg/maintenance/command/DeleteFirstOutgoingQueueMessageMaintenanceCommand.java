/*
 * Command read from a DELETE_FIRST_OUTGOING_MSG element, the value of
 * DELETE_FIRST_OUTGOING_QUEUE_MSG, and has no fields. Its type alone is the instruction passed to
 * the visitor.
 */
package de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command;

import org.simpleframework.xml.Root;

@Root(name = MaintenanceCommandTypes.DELETE_FIRST_OUTGOING_QUEUE_MSG, strict = false)
public class DeleteFirstOutgoingQueueMessageMaintenanceCommand extends AbstractMaintenanceCommand {
	private static final long		serialVersionUID	= -6578182267616595109L;

	@Override
	public void visit(IMaintenanceCommandVisitor maintenanceCommandVisitor) {
		maintenanceCommandVisitor.visit(this);
	}

}
