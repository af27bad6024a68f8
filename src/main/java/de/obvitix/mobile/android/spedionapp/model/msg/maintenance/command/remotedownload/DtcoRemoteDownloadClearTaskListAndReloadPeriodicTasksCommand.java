/*
 * Maps the element named by
 * MaintenanceCommandTypes.REMOTE_DOWNLOADvCLEAR_TASK_LIST_AND_RELOAD_PERIODIC_TASKS to a command
 * without fields. Non-strict parsing skips any extra content.
 */
package de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command.remotedownload;

import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command.AbstractMaintenanceCommand;
import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command.IMaintenanceCommandVisitor;
import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command.MaintenanceCommandTypes;

import org.simpleframework.xml.Root;

/**
 * Clears the remote download task list and plans the periodic tasks again. Carries no data.
 */
@Root(name = MaintenanceCommandTypes.REMOTE_DOWNLOADvCLEAR_TASK_LIST_AND_RELOAD_PERIODIC_TASKS, strict = false)
public class DtcoRemoteDownloadClearTaskListAndReloadPeriodicTasksCommand extends AbstractMaintenanceCommand {

	private static final long serialVersionUID = -2462952129928643649L;

	@Override
	public void visit(IMaintenanceCommandVisitor maintenanceCommandVisitor) {
		// The type of this selects the visitor overload for this class, which both clears the task
		// list and plans the periodic tasks.
		maintenanceCommandVisitor.visit(this);
	}
}
