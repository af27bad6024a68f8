package de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command;

import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command.deviceinfo.SoftwareDeviceInfo;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * From the server: checks for an app update and installs it. To the server (in an
 * UpdateFinishedMaintenanceMessage): the software versions after an update.
 */
@Root(name = MaintenanceCommandTypes.UPDATE_APP, strict = false)
public class UpdateAppMaintenanceCommand extends AbstractMaintenanceCommand {

	private static final long serialVersionUID = -4406113785390426530L;

	@Element(required = false)
	public boolean enableForcedUpdate;

	/**
	 * Install without asking the user, where the device allows it.
	 */
	@Element(required = false)
	public boolean enableSilentUpdate;

	@Element(name = "SOFTWARE", required = false)
	public SoftwareDeviceInfo software;

	@Override
	public void visit(IMaintenanceCommandVisitor maintenanceCommandVisitor) {
		maintenanceCommandVisitor.visit(this);
	}
}
