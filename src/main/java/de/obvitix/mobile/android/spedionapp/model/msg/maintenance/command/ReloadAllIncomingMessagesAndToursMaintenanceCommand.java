package de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command;

import org.simpleframework.xml.Root;

/**
 * Deletes the incoming messages and tours and requests them again from the server. Carries no data.
 */
@Root(name = MaintenanceCommandTypes.RELOAD_ALL_INCOMING_MSGS_AND_TOURS, strict = false)
public class ReloadAllIncomingMessagesAndToursMaintenanceCommand extends AbstractMaintenanceCommand {

	private static final long serialVersionUID = 3804883921963243254L;

	@Override
	public void visit(IMaintenanceCommandVisitor maintenanceCommandVisitor) {
		maintenanceCommandVisitor.visit(this);
	}
}
