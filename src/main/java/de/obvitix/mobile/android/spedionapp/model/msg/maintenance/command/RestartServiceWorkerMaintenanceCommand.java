package de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Restarts one service worker of the data processing service.
 */
@Root(name = MaintenanceCommandTypes.RESTART_SERVICE_WORKER, strict = false)
public class RestartServiceWorkerMaintenanceCommand extends AbstractMaintenanceCommand {

	private static final long serialVersionUID = 2791052611180929563L;

	/**
	 * Class name of the worker.
	 */
	@Element(required = false)
	public String serviceWorkerName;

	@Override
	public void visit(IMaintenanceCommandVisitor maintenanceCommandVisitor) {
		maintenanceCommandVisitor.visit(this);
	}
}
