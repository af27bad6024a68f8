/*
 * Binds the element named by MaintenanceCommandTypes.DOCUMENT_DO_DOWNLOAD to an empty command.
 * Non-strict parsing ignores attributes or children this class does not declare.
 */
package de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command.document;

import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command.AbstractMaintenanceCommand;
import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command.IMaintenanceCommandVisitor;
import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command.MaintenanceCommandTypes;

import org.simpleframework.xml.Root;

/**
 * Checks for new documents and downloads them. Carries no data.
 */
@Root(name = MaintenanceCommandTypes.DOCUMENT_DO_DOWNLOAD, strict = false)
public class DocumentDoDownloadMaintenanceCommand extends AbstractMaintenanceCommand {

	private static final long serialVersionUID = 3079123025391991421L;

	@Override
	public void visit(IMaintenanceCommandVisitor maintenanceCommandVisitor) {
		// Double dispatch hands the command to the visitor overload for its own class. A renamed
		// or moved class needs its overload kept in step.
		maintenanceCommandVisitor.visit(this);
	}
}
