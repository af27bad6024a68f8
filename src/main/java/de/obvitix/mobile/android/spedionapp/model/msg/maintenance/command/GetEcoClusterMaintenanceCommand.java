/*
 * Parsed from the GET_ECOCLUSTER XML element; strict = false skips any child elements the parser
 * has no field for.
 */
package de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command;

import org.simpleframework.xml.Root;

/**
 * Requests the current eco cluster message. Carries no data.
 */
@Root(name = MaintenanceCommandTypes.GET_ECOCLUSTER, strict = false)
public class GetEcoClusterMaintenanceCommand extends AbstractMaintenanceCommand {

	private static final long serialVersionUID = -2819267027915265450L;

	@Override
	public void visit(IMaintenanceCommandVisitor maintenanceCommandVisitor) {
		// The static type of this decides which visitor overload receives the command.
		maintenanceCommandVisitor.visit(this);
	}
}
