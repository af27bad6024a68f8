package de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command;

import org.simpleframework.xml.Root;

/**
 * Requests the current CPU usage as a support message. Carries no data.
 */
@Root(name = MaintenanceCommandTypes.CPU_USAGE, strict = false)
public class CPUUsageMaintenanceCommand extends AbstractMaintenanceCommand {

	private static final long serialVersionUID = 2312658250272143271L;

	@Override
	public void visit(IMaintenanceCommandVisitor maintenanceCommandVisitor) {
		maintenanceCommandVisitor.visit(this);
	}
}
