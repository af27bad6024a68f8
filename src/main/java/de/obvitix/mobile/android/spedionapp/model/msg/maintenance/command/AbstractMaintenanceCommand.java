/*
 * Base class for all maintenance command types, kept serializable so commands can be stored. Its
 * static entry point runs one visitor over every command of a MaintenanceMessage, in list order.
 */
package de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command;

import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.MaintenanceMessage;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.logic.MaintenanceMessageProcessingLogic;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;

import java.io.Serializable;
import java.util.List;

/**
 * Base-class for the maintenance-command objects.<br>
 * Gives visitors access to each command-object.
 * 
 */
public abstract class AbstractMaintenanceCommand implements IMaintenanceCommand, Serializable {
	private static final long					serialVersionUID	= -6079289841180087098L;

	/**
	 * A null command list is only logged, as a possibly unknown command type, and an empty list
	 * does nothing. A single try wraps the whole loop. An exception from any command or visitor
	 * call, or from a null message or null element, therefore skips the remaining commands and is
	 * only logged.
	 */
	public static void visit(MaintenanceMessage maintenanceMessage, IMaintenanceCommandVisitor commandVisitor) {
		try {
			List<AbstractMaintenanceCommand> allCommands = maintenanceMessage.getAllCommands();
			if (allCommands == null) {
				MaintenanceMessageProcessingLogic
						.writeLogFile("No commands found for MaintenanceMessage. Might be new unknown MaintenanceCommand");
			} else {
				for (AbstractMaintenanceCommand abstractMaintenanceCommand : allCommands) {
					abstractMaintenanceCommand.visit(commandVisitor);
				}
			}
		} catch (Exception e) {
			LogEx.e("Exception:", e);
			e.printStackTrace();
		}
	}

}
