/*
 * Read from the RESET_UPDATE_DOWNLOADER XML element; strict = false makes the parser ignore child
 * elements it has no field for.
 */
package de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command;

import org.simpleframework.xml.Root;

/**
 * Resets the app update download. Carries no data.
 */
@Root(name = MaintenanceCommandTypes.RESET_UPDATE_DOWNLOADER, strict = false)
public class ResetUpdateDownloaderMaintenanceCommand extends AbstractMaintenanceCommand {

	private static final long serialVersionUID = 1974364351221452125L;

	@Override
	public void visit(IMaintenanceCommandVisitor maintenanceCommandVisitor) {
		// Passing this with its concrete static type routes the command to its own visitor
		// overload.
		maintenanceCommandVisitor.visit(this);
	}
}
