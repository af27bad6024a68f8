package de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command;

/**
 * A command of a maintenance message. It hands itself to the matching overload of the visitor.
 */
public interface IMaintenanceCommand {

	void visit(IMaintenanceCommandVisitor maintenanceCommandVisitor);
}
