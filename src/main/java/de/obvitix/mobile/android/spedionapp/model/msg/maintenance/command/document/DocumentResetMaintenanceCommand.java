/*
 * Maps the element named by MaintenanceCommandTypes.DOCUMENT_RESET to a field-less command.
 * Unknown content is tolerated because the root is not strict.
 */
package de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command.document;

import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command.AbstractMaintenanceCommand;
import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command.IMaintenanceCommandVisitor;
import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command.MaintenanceCommandTypes;

import org.simpleframework.xml.Root;

/**
 * Deletes all documents and downloads them again. Carries no data.
 */
@Root(name = MaintenanceCommandTypes.DOCUMENT_RESET, strict = false)
public class DocumentResetMaintenanceCommand extends AbstractMaintenanceCommand {

	private static final long serialVersionUID = -2467026468636357156L;

	@Override
	public void visit(IMaintenanceCommandVisitor maintenanceCommandVisitor) {
		// The compile-time type of this picks the matching visitor overload, so the reset logic
		// sits in the visitor, not in this model class.
		maintenanceCommandVisitor.visit(this);
	}
}
