package de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command;

import org.simpleframework.xml.Root;

/**
 * Requests the sizes of the app's files and folders as a support message. Carries no data.
 */
@Root(name = MaintenanceCommandTypes.FILE_SIZES_COMMAND, strict = false)
public class CalculateFileSizesMaintenanceCommand extends AbstractMaintenanceCommand {

	private static final long serialVersionUID = -1049312710902728495L;

	@Override
	public void visit(IMaintenanceCommandVisitor maintenanceCommandVisitor) {
		maintenanceCommandVisitor.visit(this);
	}
}
