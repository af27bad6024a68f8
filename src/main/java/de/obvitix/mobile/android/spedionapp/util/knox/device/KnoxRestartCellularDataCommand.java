/*
 * Restarts mobile data by switching it off and then on again, using
 * KnoxActivateCellularDataCommand run through KnoxCommandExecutor. The work is posted to the main
 * looper with a 5-second delay, so executeCommand returns true at once, before anything has
 * changed. It can be triggered as a maintenance command and listed for users, and it injects no
 * values.
 */
package de.obvitix.mobile.android.spedionapp.util.knox.device;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command.KnoxMaintenanceCommand;
import de.obvitix.mobile.android.spedionapp.ui.IBundlePublisher;
import de.obvitix.mobile.android.spedionapp.util.knox.IKnoxCommand;
import de.obvitix.mobile.android.spedionapp.util.knox.IKnoxCommandViewableByUser;
import de.obvitix.mobile.android.spedionapp.util.knox.IKnoxMaintenanceCommand;
import de.obvitix.mobile.android.spedionapp.util.knox.KnoxCommandExecutor;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;

@SuppressLint("WrongConstant")
public class KnoxRestartCellularDataCommand implements IKnoxCommand, IKnoxMaintenanceCommand, IKnoxCommandViewableByUser {

    @Override
    public boolean executeCommand(Context context) {
        Handler h = new Handler(Looper.getMainLooper());
        // Runs on the main thread after 5000 ms, so the Thread.sleep below blocks the main thread
        // for 50 ms.
        h.postDelayed(() -> {
            try {
                KnoxActivateCellularDataCommand activate = new KnoxActivateCellularDataCommand(false);
                KnoxCommandExecutor.executeCommand(activate);

                // A short pause between switching mobile data off and switching it back on.
                final long sleepTime = 50;
                try {
                    Thread.sleep(sleepTime);
                } catch (InterruptedException e) {
                    LogEx.e(e);
                }

                // und wieder einschalten
                KnoxActivateCellularDataCommand deactivate = new KnoxActivateCellularDataCommand(true);
                KnoxCommandExecutor.executeCommand(deactivate);
            } catch (Exception | Error e) {
                LogEx.e(e);
            }
        }, 5000);

        return true;
    }

    @Override
    public void removeRestriction(Context context) {

    }

    @Override
    public boolean isSupportedByDevice() {
        // Support follows the activate command's check, because the restart is built from that
        // command.
        return new KnoxActivateCellularDataCommand(false).isSupportedByDevice();
    }

    @Override
    public String getMaintenanceCommandName() {
        return KnoxRestartCellularDataCommand.class.getSimpleName();
    }

    @Override
    public void injectValuesFromMaintenanceCommand(KnoxMaintenanceCommand command, IBundlePublisher publisher) {
        // nothing
    }

    @Override
    public String getCurrentStateRepresentation(Context context) {
        return "";
    }

    @Override
    public int getDisplayName() {
        return R.string.knox_restart_mobile_data;
    }
}
