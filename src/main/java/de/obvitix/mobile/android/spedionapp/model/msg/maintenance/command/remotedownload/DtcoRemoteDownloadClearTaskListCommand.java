/*
 * Binds the element named by MaintenanceCommandTypes.REMOTE_DOWNLOAD_CLEAR_TASK_LIST to a
 * field-less command. The non-strict root lets unknown attributes pass.
 */
package de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command.remotedownload;

import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command.AbstractMaintenanceCommand;
import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command.IMaintenanceCommandVisitor;
import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command.MaintenanceCommandTypes;

import org.simpleframework.xml.Root;

/**
 * Clears the remote download task list. Carries no data.
 */
@Root(name = MaintenanceCommandTypes.REMOTE_DOWNLOAD_CLEAR_TASK_LIST, strict = false)
public class DtcoRemoteDownloadClearTaskListCommand extends AbstractMaintenanceCommand {

	private static final long serialVersionUID = 2406428037012327272L;

	@Override
	public void visit(IMaintenanceCommandVisitor maintenanceCommandVisitor) {
		// Double dispatch to the overload for this class. It differs from the reload variant only
		// by its visitor method, not by its data.
		maintenanceCommandVisitor.visit(this);
	}
}
