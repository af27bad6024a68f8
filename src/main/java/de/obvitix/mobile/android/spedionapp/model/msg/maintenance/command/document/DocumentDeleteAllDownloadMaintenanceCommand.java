/*
 * Maps the element named by MaintenanceCommandTypes.DOCUMENT_DELETE_ALL to a command carrying
 * nothing. Because strict is false, extra XML content does not break parsing.
 */
package de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command.document;

import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command.AbstractMaintenanceCommand;
import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command.IMaintenanceCommandVisitor;
import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command.MaintenanceCommandTypes;

import org.simpleframework.xml.Root;

/**
 * Deletes all documents. Carries no data.
 */
@Root(name = MaintenanceCommandTypes.DOCUMENT_DELETE_ALL, strict = false)
public class DocumentDeleteAllDownloadMaintenanceCommand extends AbstractMaintenanceCommand {

	private static final long serialVersionUID = 891957717067774417L;

	@Override
	public void visit(IMaintenanceCommandVisitor maintenanceCommandVisitor) {
		// The visitor overload for this concrete class is chosen at compile time from the type of
		// this, and that overload does the work.
		maintenanceCommandVisitor.visit(this);
	}
}
