/*
 * Instead of rebooting directly, it sends an AutomaticRebootProcessBundle through the publisher
 * handed over by injectValuesFromMaintenanceCommand, and records the send with KnoxLogFileWriter.
 * injectValuesFromMaintenanceCommand must run before executeCommand, and each injection allows
 * exactly one send.
 */
package de.obvitix.mobile.android.spedionapp.util.knox.device;

import android.content.Context;

import de.obvitix.mobile.android.spedionapp.model.bundle.process.AutomaticRebootProcessBundle;
import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command.KnoxMaintenanceCommand;
import de.obvitix.mobile.android.spedionapp.ui.IBundlePublisher;
import de.obvitix.mobile.android.spedionapp.util.knox.IKnoxMaintenanceCommand;
import de.obvitix.mobile.android.spedionapp.util.knox.KnoxLogFileWriter;

public class KnoxRestartCommandWithDriverWarning implements IKnoxMaintenanceCommand {
    private IBundlePublisher bundlePublisher;

    @Override
    public boolean executeCommand(Context context) {
        if(bundlePublisher != null) {
            KnoxLogFileWriter.writeLogFile("Send AutomaticRebootProcessBundle");
            bundlePublisher.sendProcessBundle(new AutomaticRebootProcessBundle().buildBundle());
            // Cleared after sending, so a second executeCommand without a new injection returns
            // false and sends nothing.
            bundlePublisher = null;
            return true;
        }

        return false;
    }

    @Override
    public void removeRestriction(Context context) {
        // not supported...
    }

    @Override
    public boolean isSupportedByDevice() {
        // Support is the same as for a plain reboot; the empty reason is only needed to build the
        // object.
        KnoxRestartCommand restartCommand = new KnoxRestartCommand("");
        return restartCommand.isSupportedByDevice();
    }

    @Override
    public String getMaintenanceCommandName() {
        return KnoxRestartCommandWithDriverWarning.class.getSimpleName();
    }

    @Override
    public void injectValuesFromMaintenanceCommand(KnoxMaintenanceCommand command, IBundlePublisher publisher) {
        bundlePublisher = publisher;
    }

}
