/*
 * Parsed from the TIRE_ALARM_COMMAND XML element; with strict = false, undeclared child elements
 * are skipped instead of rejected.
 */
package de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command;

import org.simpleframework.xml.Root;

/**
 * Shows the tire alarm. Carries no data.
 */
@Root(name = MaintenanceCommandTypes.TIRE_ALARM_COMMAND, strict = false)
public class ShowTireAlarmMaintenanceCommand extends AbstractMaintenanceCommand {

	private static final long serialVersionUID = 1084508135333892570L;

	@Override
	public void visit(IMaintenanceCommandVisitor maintenanceCommandVisitor) {
		// The visitor overload is resolved from the static type of this.
		maintenanceCommandVisitor.visit(this);
	}
}
