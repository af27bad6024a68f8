/*
 * Parsed from the START_APP_COMMAND XML element and passed to the visitor through the overload for
 * this class.
 */
package de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Starts an installed app.
 */
@Root(name = MaintenanceCommandTypes.START_APP_COMMAND, strict = false)
public class StartAppMaintenanceCommand extends AbstractMaintenanceCommand {

	private static final long serialVersionUID = 1607651617315617431L;

	/**
	 * Optional to the parser, so an absent element leaves this null.
	 */
	@Element(required = false)
	public String packageName;

	@Override
	public void visit(IMaintenanceCommandVisitor maintenanceCommandVisitor) {
		maintenanceCommandVisitor.visit(this);
	}
}
