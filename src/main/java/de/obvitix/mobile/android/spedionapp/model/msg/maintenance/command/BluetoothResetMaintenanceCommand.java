package de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command;

import org.simpleframework.xml.Root;

/**
 * Restarts the Bluetooth stack, with the FMS manager stopped meanwhile. Carries no data.
 */
@Root(name = MaintenanceCommandTypes.BLUETOOTH_RESET, strict = false)
public class BluetoothResetMaintenanceCommand extends AbstractMaintenanceCommand {

	private static final long serialVersionUID = 2221206887163585843L;

	@Override
	public void visit(IMaintenanceCommandVisitor maintenanceCommandVisitor) {
		maintenanceCommandVisitor.visit(this);
	}
}
