package de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command;

import org.simpleframework.xml.Root;

/**
 * Requests the status of the trailer attach via Bluetooth LE as a support message. Carries no data.
 */
@Root(name = MaintenanceCommandTypes.TRAILER_ATTACH_BLE_STATUS_COMMAND, strict = false)
public class GetTrailerAttachViaBLEStatusMaintenanceCommand extends AbstractMaintenanceCommand {

	private static final long serialVersionUID = -2624438308606802939L;

	@Override
	public void visit(IMaintenanceCommandVisitor maintenanceCommandVisitor) {
		maintenanceCommandVisitor.visit(this);
	}
}
