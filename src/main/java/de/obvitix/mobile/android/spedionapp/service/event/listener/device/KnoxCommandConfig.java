/*
 * Maps a KnoxCommand XML element to a command name with an optional boolean and string parameter,
 * and turns them into an executable Knox maintenance command on request. Unknown attributes are
 * ignored because the root is not strict.
 */
package de.obvitix.mobile.android.spedionapp.service.event.listener.device;

import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command.KnoxMaintenanceCommand;
import de.obvitix.mobile.android.spedionapp.ui.IBundlePublisher;
import de.obvitix.mobile.android.spedionapp.util.knox.IKnoxMaintenanceCommand;

import java.io.Serializable;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(name = "KnoxCommand", strict = false)
public class KnoxCommandConfig implements Serializable {

	private static final long serialVersionUID = 5358764316515386969L;

	/**
	 * Only commandName is required; missing parameters stay null and are passed on as null.
	 */
	@Attribute(name = "commandName")
	private String commandName;

	@Attribute(name = "booleanParameter", required = false)
	private Boolean booleanParameter;

	@Attribute(name = "stringParameter", required = false)
	private String stringParameter;

	public Boolean getBooleanParameter() {
		return this.booleanParameter;
	}

	/**
	 * Builds a new command object on each call from the stored name and parameters, handing the
	 * bundle publisher to the builder.
	 */
	public IKnoxMaintenanceCommand getCommand(IBundlePublisher bundlePublisher) {
		IKnoxMaintenanceCommand knoxCommand = new KnoxMaintenanceCommand(commandName, booleanParameter,
				stringParameter).buildKnoxCommand(bundlePublisher);
		return knoxCommand;
	}

	public String getCommandName() {
		return this.commandName;
	}

	public String getStringParameter() {
		return this.stringParameter;
	}

}
