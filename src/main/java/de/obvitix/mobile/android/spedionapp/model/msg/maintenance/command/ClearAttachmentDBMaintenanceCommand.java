/*
 * Parsed from the XML element named by MaintenanceCommandTypes.CLEAR_ATTACHMENT_DB; strict = false
 * skips unknown child elements instead of failing the parse.
 */
package de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command;

import org.simpleframework.xml.Root;

/**
 * Deletes all stored attachment data. Carries no data.
 */
@Root(name = MaintenanceCommandTypes.CLEAR_ATTACHMENT_DB, strict = false)
public class ClearAttachmentDBMaintenanceCommand extends AbstractMaintenanceCommand {

	private static final long serialVersionUID = -3804115959117061670L;

	@Override
	public void visit(IMaintenanceCommandVisitor maintenanceCommandVisitor) {
		// Passing this with its own static type selects the visitor overload for this class.
		maintenanceCommandVisitor.visit(this);
	}
}
