/*
 * Maps the XML element named by MaintenanceCommandTypes.ATTACHMENT_DELETE_ALL to a command with no
 * fields. Because strict is false, Simple XML skips child elements or attributes it cannot map
 * instead of failing the parse.
 */
package de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command.attachment;

import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command.AbstractMaintenanceCommand;
import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command.IMaintenanceCommandVisitor;
import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command.MaintenanceCommandTypes;

import org.simpleframework.xml.Root;

/**
 * Deletes all downloaded attachment files. Carries no data.
 */
@Root(name = MaintenanceCommandTypes.ATTACHMENT_DELETE_ALL, strict = false)
public class AttachmentManagerDeleteAllDownloadsMaintenanceCommand extends AbstractMaintenanceCommand {

	private static final long serialVersionUID = -557251943389593268L;

	@Override
	public void visit(IMaintenanceCommandVisitor maintenanceCommandVisitor) {
		// Passing this as its concrete type makes the compiler pick the visitor overload for this
		// class, so the action lives in that overload.
		maintenanceCommandVisitor.visit(this);
	}
}
