/*
 * Parsed from the GET_APP_INFOS_REQUEST XML element; with strict = false, child elements the class
 * does not declare are ignored.
 */
package de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command;

import org.simpleframework.xml.Root;

/**
 * Requests the app info message. Carries no data.
 */
@Root(name = MaintenanceCommandTypes.GET_APP_INFOS_REQUEST, strict = false)
public class GetAppInfosMaintenanceCommand extends AbstractMaintenanceCommand {

	private static final long serialVersionUID = 2591361613680377012L;

	@Override
	public void visit(IMaintenanceCommandVisitor maintenanceCommandVisitor) {
		// The visitor overload is resolved at compile time from this class's type.
		maintenanceCommandVisitor.visit(this);
	}
}
