package de.obvitix.mobile.android.spedionapp.service.tire.bluetooth.conti;

import de.obvitix.mobile.android.spedionapp.service.dataprocessing.DataProcessingService;
import de.obvitix.mobile.android.spedionapp.service.tire.bluetooth.command.SimpleTireBluetoothCommand;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;

/**
 * Unlocks the CAN adapter of the Conti gateway with the command of the preference
 * TIRE_CONTI_ADAPTER_SECURITY_COMMAND. An adapter that needs none answers the empty command with a
 * carriage return or a bell; both are accepted.
 */
public class SecurityTireBluetoothCommand extends SimpleTireBluetoothCommand {

	public SecurityTireBluetoothCommand() {
		super(PrefsHelper.loadString(DataProcessingService.getDataprocessingContextWrapper(), "TIRE_CONTI_ADAPTER_SECURITY_COMMAND", ""), true, false, true);
	}
}
