/*
 * Read from the GET_ANDORID_LOG_REQUEST XML element; strict = false keeps unexpected child
 * elements from breaking the parse.
 */
package de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command;

import org.simpleframework.xml.Root;

/**
 * Requests the app's log files. Carries no data.
 */
@Root(name = MaintenanceCommandTypes.GET_ANDORID_LOG_REQUEST, strict = false)
public class GetAndoridLogMaintenanceCommand extends AbstractMaintenanceCommand {

	private static final long serialVersionUID = 4379295342991624778L;

	@Override
	public void visit(IMaintenanceCommandVisitor maintenanceCommandVisitor) {
		// Passing this with its own static type reaches the visitor overload for this class.
		maintenanceCommandVisitor.visit(this);
	}
}
