/*
 * Restarts the mobile data connection through Knox device commands. When Knox is active, it
 * toggles flight mode and then switches cellular data on. If the device does not support the
 * flight-mode command, it restarts cellular data instead. Each command runs only when the device
 * reports support for it. A separate method toggles airplane mode directly through
 * AirPlaneModeHelper, with timed waits.
 */
package de.obvitix.mobile.android.spedionapp.service.communication;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.service.device.knox.KnoxServiceWorker;
import de.obvitix.mobile.android.spedionapp.util.info.AirPlaneModeHelper;
import de.obvitix.mobile.android.spedionapp.util.knox.KnoxCommandExecutor;
import de.obvitix.mobile.android.spedionapp.util.knox.device.KnoxActivateCellularDataCommand;
import de.obvitix.mobile.android.spedionapp.util.knox.device.KnoxRestartCellularDataCommand;
import de.obvitix.mobile.android.spedionapp.util.knox.device.KnoxTurnFlightmodeOnAndOffCommand;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;

public class MobileDataConnectionResetter {
	private final ContextWrapper context;

	public MobileDataConnectionResetter(ContextWrapper context) {
		this.context = context;
	}
	
	private void resetConnectionOnOldAndroidVersions(ContextWrapper context) {
		LogEx.d("resetConnection");
		
		//wait until device is in airplane mode
		AirPlaneModeHelper.enable(context);
		int count = 0;
		// Polls once per second. The count check after each sleep ends the wait after at most 31
		// seconds, and an interrupt ends it at once.
		while (!AirPlaneModeHelper.isEnabled(context)) {
			try {
				Thread.sleep(1000);
				count++;
			} catch (InterruptedException e) {
				LogEx.e("Exception: ", e);
				break;
			}
			if (count > 30)
			{
				// 30 secs wait.
				break;
			}
		}
		
		//wait 5 seconds more
		try {
			// This pause and the following disable run even when airplane mode never switched on
			// or the wait was interrupted.
			Thread.sleep(5000);
		} catch (InterruptedException e) {
			LogEx.e("Exception: ", e);
		}
		
		AirPlaneModeHelper.disable(context);
	}

	public void resetConnection() {		
		// Without an activated Knox, the call does nothing.
		if (KnoxServiceWorker.isKnoxAlreadyActivated(context)) {
			final KnoxTurnFlightmodeOnAndOffCommand knoxTurnFlightmodeOnAndOffCommand = new KnoxTurnFlightmodeOnAndOffCommand();
			if (knoxTurnFlightmodeOnAndOffCommand.isSupportedByDevice()) {
				KnoxCommandExecutor.executeCommand(knoxTurnFlightmodeOnAndOffCommand);
				
				final KnoxActivateCellularDataCommand knoxActivateCellular = new KnoxActivateCellularDataCommand(true);
				if (knoxActivateCellular.isSupportedByDevice()) {
					KnoxCommandExecutor.executeCommand(knoxActivateCellular);
				}
			} else {
				final KnoxRestartCellularDataCommand knoxRestartCellularDataCommand = new KnoxRestartCellularDataCommand();
				if (knoxRestartCellularDataCommand.isSupportedByDevice()) {
					KnoxCommandExecutor.executeCommand(knoxRestartCellularDataCommand);
				}				
			}
		}
	}

}
