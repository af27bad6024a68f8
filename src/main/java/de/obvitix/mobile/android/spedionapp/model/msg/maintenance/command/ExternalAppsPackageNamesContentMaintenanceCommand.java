package de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command;

import org.simpleframework.xml.Root;

/**
 * Requests the package names of the installed apps as a support message. Carries no data.
 */
@Root(name = MaintenanceCommandTypes.LIST_EXTERNAL_APPS_PACKAGE_NAMES, strict = false)
public class ExternalAppsPackageNamesContentMaintenanceCommand extends AbstractMaintenanceCommand {

	private static final long serialVersionUID = -4052865342591894164L;

	@Override
	public void visit(IMaintenanceCommandVisitor maintenanceCommandVisitor) {
		maintenanceCommandVisitor.visit(this);
	}
}
