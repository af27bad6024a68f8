/*
 * Schedules the flight mode cycle on the main thread five seconds after executeCommand is called.
 * The delayed task allows flight mode with MdmAllowFlightmodeCommand, switches it on and off with
 * KnoxActivateFlightmodeCommand, and then reapplies the flight mode setting stored in preferences.
 * If either the switch-off or the reapplied setting reports false, a failure line goes to the Knox
 * log file, while executeCommand itself always returns true.
 */
package de.obvitix.mobile.android.spedionapp.util.knox.device;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command.KnoxMaintenanceCommand;
import de.obvitix.mobile.android.spedionapp.ui.IBundlePublisher;
import de.obvitix.mobile.android.spedionapp.util.knox.IKnoxCommand;
import de.obvitix.mobile.android.spedionapp.util.knox.IKnoxMaintenanceCommand;
import de.obvitix.mobile.android.spedionapp.util.knox.KnoxLogFileWriter;
import de.obvitix.mobile.android.spedionapp.util.knox.KnoxVersionHelper;
import de.obvitix.mobile.android.spedionapp.util.knox.mdm.MdmAllowFlightmodeCommand;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;

/**
 * 
 * Switches on the flightmode, waits some time and switches the flightmode off again.
 * 
 */
public class KnoxTurnFlightmodeOnAndOffCommand implements IKnoxCommand, IKnoxMaintenanceCommand {
    
    @Override
    public String getMaintenanceCommandName() {
        return KnoxTurnFlightmodeOnAndOffCommand.class.getSimpleName();
    }
    
    @Override
    public boolean executeCommand(final Context context) {
        final Handler h1 = new Handler(Looper.getMainLooper());
        h1.postDelayed(new Runnable() {
            public void run() {
                try {
                    // A single instance is reused: it is executed first to allow flight mode, then
                    // reconfigured with setAllowed and executed again to restore the stored
                    // setting.
                    MdmAllowFlightmodeCommand mdmLockFlightmodeCommand = new MdmAllowFlightmodeCommand();
                    
                    // allow flightmode, then turn it on and off
                    mdmLockFlightmodeCommand.executeCommand(context);
                    new KnoxActivateFlightmodeCommand(true).executeCommand(context);
                    try {
                        // Runs on the main thread, so the wait blocks it for 500 ms between
                        // switching on and off; an interrupt is only logged, and the switch-off
                        // still happens.
                        Thread.sleep(500);
                    }
                    catch (InterruptedException e) {
                        LogEx.e(e);
                    }
                    boolean turningOffFlightmodeSuccessful = new KnoxActivateFlightmodeCommand(false).executeCommand(context);
                    
                    // Reads the boolean saved under the command's own preference name, so the
                    // device returns to its configured flight mode setting.
                    mdmLockFlightmodeCommand.setAllowed(PrefsHelper.loadBooleanPref(context, mdmLockFlightmodeCommand.getPrefName()));
                    boolean isFlightmodeLocked = mdmLockFlightmodeCommand.executeCommand(context);

                    // The non-short-circuit & combines two flags that are already computed; if
                    // either is false, a generic failure line is written.
                    if (!(isFlightmodeLocked & turningOffFlightmodeSuccessful)) {
                        KnoxLogFileWriter.writeLogFile("KnoxTurnFlightmodeOnAndOffCommand failed to execute");
                    }
                }
                catch (Exception | Error e) {
                    LogEx.e(e);
                    KnoxLogFileWriter.writeLogFile("KnoxTurnFlightmodeOnAndOffCommand failed to execute: " + e);
                }
            }
        }, 5000);
        // Reported before the delayed task has run.
        return true;
    }
    
    @Override
    public void injectValuesFromMaintenanceCommand(KnoxMaintenanceCommand maintenanceCommand, IBundlePublisher bundlePublisher) {
        
    }
    
    @Override
    public void removeRestriction(Context context) {
        // nothing to do
    }
    
    @Override
    public boolean isSupportedByDevice() {
        // Support depends on KnoxVersionHelper being given the argument 19.
        return KnoxVersionHelper.isFunctionUsableOnDevice(19);
    }
}
