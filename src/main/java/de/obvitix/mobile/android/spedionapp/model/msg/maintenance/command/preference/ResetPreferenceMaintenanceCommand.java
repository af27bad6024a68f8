/*
 * Maps the element named by MaintenanceCommandTypes.RESET_PREFERENCES to an empty command. Because
 * the root is non-strict, unmapped attributes or children are ignored.
 */
package de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command.preference;

import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command.AbstractMaintenanceCommand;
import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command.IMaintenanceCommandVisitor;
import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command.MaintenanceCommandTypes;

import org.simpleframework.xml.Root;

/**
 * Sets all preferences back to their defaults. Carries no data.
 */
@Root(name = MaintenanceCommandTypes.RESET_PREFERENCES, strict = false)
public class ResetPreferenceMaintenanceCommand extends AbstractMaintenanceCommand {

	private static final long serialVersionUID = -1647746689236750249L;

	@Override
	public void visit(IMaintenanceCommandVisitor maintenanceCommandVisitor) {
		// Double dispatch: the visitor overload for this class is picked from the static type of
		// this and carries out the reset.
		maintenanceCommandVisitor.visit(this);
	}
}
