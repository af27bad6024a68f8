/*
 * Holds a named Knox command with an optional on/off state and an optional extra string. It
 * resolves the name against KnoxCommandLists.MAINTENANCE_COMMANDS to get an
 * IKnoxMaintenanceCommand filled from these fields. Visitors receive it through their
 * KnoxMaintenanceCommand overload.
 */
package de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command;

import de.obvitix.mobile.android.spedionapp.ui.IBundlePublisher;
import de.obvitix.mobile.android.spedionapp.util.knox.IKnoxMaintenanceCommand;
import de.obvitix.mobile.android.spedionapp.util.knox.KnoxCommandLists;
import de.obvitix.mobile.android.spedionapp.util.knox.KnoxLogFileWriter;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;

import org.simpleframework.xml.Element;

/**
 * Maintenance command to interact with android knox devices.
 */
public class KnoxMaintenanceCommand extends AbstractMaintenanceCommand {

	private static final long		serialVersionUID	= -5895027254484835871L;

	/**
	 * What to do
	 */
	@Element(name = "Command", required = true)
	public String					commandName;

	/**
	 * Enable or disable
	 */
	@Element(name = "State", required = false)
	public Boolean					state;

	/**
	 * Additional value for the command
	 */
	@Element(name = "CommandExtra", required = false)
	public String					stringExtra;

	public KnoxMaintenanceCommand() {
	}

	public KnoxMaintenanceCommand(String commandName, Boolean state, String stringExtra) {
		super();
		this.commandName = commandName;
		this.state = state;
		this.stringExtra = stringExtra;
	}

	/**
	 * Searches the list in order with exact, case-sensitive String.equals, and the first matching
	 * entry wins. The object returned is that list entry itself, not a new instance, so anything
	 * injected stays on the shared entry. Null means either no entry matched or injection threw; a
	 * throw is logged to both LogEx and the Knox log file.
	 */
	public IKnoxMaintenanceCommand buildKnoxCommand(IBundlePublisher bundlePublisher) {
		for (IKnoxMaintenanceCommand command : KnoxCommandLists.MAINTENANCE_COMMANDS) {
			if (command.getMaintenanceCommandName().equals(this.commandName)) {
				try {
					command.injectValuesFromMaintenanceCommand(this, bundlePublisher);
					return command;
				} catch (Exception e) {
					String errorMessage = "Failed to injectValuesFromMaintenanceCommand at command " + this.commandName;
					LogEx.e(errorMessage, e);
					KnoxLogFileWriter.writeLogFile(errorMessage + " - " + e.getMessage());
					return null;
				}
			}

		}
		return null;
	}

	@Override
	public void visit(IMaintenanceCommandVisitor commandVisitor) {
		commandVisitor.visit(this);
	}
}
