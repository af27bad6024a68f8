/*
 * Read from the TRUCKBOX_REBOOT_COMMAND XML element; strict = false ignores child elements the
 * parser has no field for.
 */
package de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command;

import org.simpleframework.xml.Root;

/**
 * Reboots the TruckBox. Carries no data.
 */
@Root(name = MaintenanceCommandTypes.TRUCKBOX_REBOOT_COMMAND, strict = false)
public class TruckBoxRebootMaintenanceCommand extends AbstractMaintenanceCommand {

	private static final long serialVersionUID = 843139360572108893L;

	@Override
	public void visit(IMaintenanceCommandVisitor maintenanceCommandVisitor) {
		// The static type of this picks the matching visitor overload.
		maintenanceCommandVisitor.visit(this);
	}
}
