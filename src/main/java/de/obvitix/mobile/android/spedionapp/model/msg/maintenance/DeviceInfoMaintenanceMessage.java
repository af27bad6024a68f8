/*
 * Builds a maintenance message whose only command is a DeviceInfoMaintenanceCommand. generate
 * fills the command's software, hardware, identity and networking parts from the context. It wraps
 * the command with the one-argument constructor, which goes through addCommand, and calls
 * generateUIDForMessage before returning. hasSignificantChanges compares the first command of two
 * such messages and leaves the field-by-field decision to the command class.
 */
package de.obvitix.mobile.android.spedionapp.model.msg.maintenance;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command.deviceinfo.DeviceInfoMaintenanceCommand;
import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command.deviceinfo.HardwareDeviceInfo;
import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command.deviceinfo.IdentityDeviceInfo;
import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command.deviceinfo.NetworkingDeviceInfo;
import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command.deviceinfo.SoftwareDeviceInfo;

/**
 * The device info for the server, as one DeviceInfoMaintenanceCommand.
 */
public class DeviceInfoMaintenanceMessage extends MaintenanceMessage {

	private static final long serialVersionUID = 5588226587208342826L;

	/**
	 * Adds no command, so getSingleCommand returns null and hasSignificantChanges on this message
	 * returns true.
	 */
	public DeviceInfoMaintenanceMessage() {
	}

	public DeviceInfoMaintenanceMessage(DeviceInfoMaintenanceCommand command) {
		addCommand(command);
	}

	/**
	 * Builds the device info of the running device.
	 */
	public static DeviceInfoMaintenanceMessage generate(ContextWrapper context) {
		final DeviceInfoMaintenanceCommand command = new DeviceInfoMaintenanceCommand();
		command.software = SoftwareDeviceInfo.generate(context);
		command.hardware = HardwareDeviceInfo.generate(context);
		command.identity = IdentityDeviceInfo.generate(context);
		command.networking = NetworkingDeviceInfo.generate(context);

		final DeviceInfoMaintenanceMessage message = new DeviceInfoMaintenanceMessage(command);
		message.generateUIDForMessage();
		return message;
	}

	/**
	 * Compares the device info of both messages (see DeviceInfoMaintenanceCommand). A message
	 * without device info on either side counts as a change.
	 */
	public boolean hasSignificantChanges(DeviceInfoMaintenanceMessage other) {
		// instanceof is false for null, so an empty message or one whose first command has another
		// type returns true without comparing anything. Only the first command of each side is
		// looked at, and other must not be null, since other.getSingleCommand() is called without
		// a check.
		if (!(getSingleCommand() instanceof DeviceInfoMaintenanceCommand)
				|| !(other.getSingleCommand() instanceof DeviceInfoMaintenanceCommand)) {
			return true;
		}
		return ((DeviceInfoMaintenanceCommand) getSingleCommand())
				.hasSignificantChanges((DeviceInfoMaintenanceCommand) other.getSingleCommand());
	}
}
