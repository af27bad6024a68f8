package de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Writes a new configuration to the TruckBox.
 */
@Root(name = MaintenanceCommandTypes.TRUCKBOX_WRITE_CONFIG_COMMAND, strict = false)
public class TruckBoxConfigWriteMaintenanceCommand extends AbstractMaintenanceCommand {

	private static final long serialVersionUID = -3538208003853693725L;

	/**
	 * The configuration as the TruckBox takes it. Without it nothing is written.
	 */
	@Element(required = false)
	public String config;

	@Override
	public void visit(IMaintenanceCommandVisitor maintenanceCommandVisitor) {
		maintenanceCommandVisitor.visit(this);
	}
}
