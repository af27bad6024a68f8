/*
 * Command read from a DELETE_ALL_OUTGOING_MSGS element, the value of
 * DELETE_ALL_OUTGOING_TEXT_MSGS, and has no fields. visit sends it to the matching visitor
 * overload.
 */
package de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command;

import org.simpleframework.xml.Root;

@Root(name = MaintenanceCommandTypes.DELETE_ALL_OUTGOING_TEXT_MSGS, strict = false)
public class DeleteAllOutgoingTextMessagesMaintenanceCommand extends AbstractMaintenanceCommand {
	private static final long		serialVersionUID	= -6578182267616595109L;

	@Override
	public void visit(IMaintenanceCommandVisitor maintenanceCommandVisitor) {
		maintenanceCommandVisitor.visit(this);
	}

}
