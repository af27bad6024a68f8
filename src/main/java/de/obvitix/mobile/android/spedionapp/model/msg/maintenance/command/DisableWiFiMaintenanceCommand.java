/*
 * Bound to the WIFI_DISABLE XML element; with strict = false the parser ignores child elements it
 * has no field for.
 */
package de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command;

import org.simpleframework.xml.Root;

/**
 * Switches WiFi off. Carries no data.
 */
@Root(name = MaintenanceCommandTypes.WIFI_DISABLE, strict = false)
public class DisableWiFiMaintenanceCommand extends AbstractMaintenanceCommand {

	private static final long serialVersionUID = 2780113128801375560L;

	@Override
	public void visit(IMaintenanceCommandVisitor maintenanceCommandVisitor) {
		// The overload is picked from the static type of this, so each command class needs its own
		// override.
		maintenanceCommandVisitor.visit(this);
	}
}
