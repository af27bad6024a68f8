package de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command;

import org.simpleframework.xml.Root;

/**
 * Requests the device info (answered with a DeviceInfoMaintenanceMessage). Carries no data.
 */
@Root(name = MaintenanceCommandTypes.GET_DEVICE_INFOS, strict = false)
public class GetDeviceInfosMaintenanceCommand extends AbstractMaintenanceCommand {

	private static final long serialVersionUID = 4336820000337544660L;

	@Override
	public void visit(IMaintenanceCommandVisitor maintenanceCommandVisitor) {
		maintenanceCommandVisitor.visit(this);
	}
}
