/*
 * Binds the element named by MaintenanceCommandTypes.GET_ALL_PREFERENCES to a command with no
 * data. With strict false, unknown XML parts are skipped.
 */
package de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command.preference;

import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command.AbstractMaintenanceCommand;
import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command.IMaintenanceCommandVisitor;
import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command.MaintenanceCommandTypes;

import org.simpleframework.xml.Root;

/**
 * Requests all preferences as a support message. Carries no data.
 */
@Root(name = MaintenanceCommandTypes.GET_ALL_PREFERENCES, strict = false)
public class GetAllPreferencesMaintenanceCommand extends AbstractMaintenanceCommand {

	private static final long serialVersionUID = -4138834128113010163L;

	@Override
	public void visit(IMaintenanceCommandVisitor maintenanceCommandVisitor) {
		// Calls the visitor overload for this exact class, so whatever builds the preference
		// report is found through the visitor interface.
		maintenanceCommandVisitor.visit(this);
	}
}
