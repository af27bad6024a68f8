/*
 * Maps the element named by MaintenanceCommandTypes.REMOTE_DOWNLOAD_GET_TASK_LIST to an empty
 * command. Extra XML content is ignored because strict is false.
 */
package de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command.remotedownload;

import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command.AbstractMaintenanceCommand;
import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command.IMaintenanceCommandVisitor;
import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command.MaintenanceCommandTypes;

import org.simpleframework.xml.Root;

/**
 * Requests the remote download task list as a support message. Carries no data.
 */
@Root(name = MaintenanceCommandTypes.REMOTE_DOWNLOAD_GET_TASK_LIST, strict = false)
public class DtcoRemoteDownloadGetTaskListCommand extends AbstractMaintenanceCommand {

	private static final long serialVersionUID = -2046880171309272064L;

	@Override
	public void visit(IMaintenanceCommandVisitor maintenanceCommandVisitor) {
		// The visitor overload for this class is chosen from the static type of this and produces
		// the task list report.
		maintenanceCommandVisitor.visit(this);
	}
}
