/*
 * Command read from a DELETE_ALL_OUTGOING_QUEUE_MESSAGES element and has no fields. Because strict
 * = false, any child content is ignored, and visit routes it to its overload.
 */
package de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command;

import org.simpleframework.xml.Root;

@Root(name = MaintenanceCommandTypes.DELETE_ALL_OUTGOING_QUEUE_MSGS, strict = false)
public class DeleteAllOutgoingQueueMessagesMaintenanceCommand extends AbstractMaintenanceCommand {
	private static final long		serialVersionUID	= -540374633022804813L;

	@Override
	public void visit(IMaintenanceCommandVisitor maintenanceCommandVisitor) {
		maintenanceCommandVisitor.visit(this);
	}

}
