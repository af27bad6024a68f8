/*
 * Cycles GPS off and on while temporarily lifting the MDM rule that forbids turning GPS off.
 * executeCommand runs synchronously on the caller's thread in five steps: allow GPS off, stop GPS,
 * wait 50 ms, start GPS, then reapply the allow flag saved in preferences. The results of the
 * individual steps are ignored and true is returned. The state text reports whether the location
 * policy sees GPS as on.
 */
package de.obvitix.mobile.android.spedionapp.util.knox.device;

import android.annotation.SuppressLint;
import android.content.Context;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command.KnoxMaintenanceCommand;
import de.obvitix.mobile.android.spedionapp.ui.IBundlePublisher;
import de.obvitix.mobile.android.spedionapp.util.knox.IKnoxCommand;
import de.obvitix.mobile.android.spedionapp.util.knox.IKnoxCommandViewableByUser;
import de.obvitix.mobile.android.spedionapp.util.knox.IKnoxMaintenanceCommand;
import de.obvitix.mobile.android.spedionapp.util.knox.mdm.EnterpriseDeviceManagerHelper;
import de.obvitix.mobile.android.spedionapp.util.knox.mdm.MdmAllowGpsOffCommand;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;

@SuppressLint("WrongConstant")
public class KnoxRestartGpsCommand implements IKnoxCommand, IKnoxMaintenanceCommand, IKnoxCommandViewableByUser {
    @Override
    public boolean executeCommand(Context context) {
        // erst GPS-Abschaltung über MDM Richtlinie erlauben, dann per Knox Command deaktivieren und wieder aktivieren
        MdmAllowGpsOffCommand mdmAllowGpsOffCommand = new MdmAllowGpsOffCommand();
        // The same instance is reused at the end, so its getPrefName picks the saved setting to
        // restore.
        mdmAllowGpsOffCommand.executeCommand(context);

        KnoxActivateGpsCommand activate = new KnoxActivateGpsCommand(false);
        // The return value is ignored, so a failed stop still goes on to the start.
        activate.executeCommand(context);

        final long sleepTime = 50;
        try {
            // Blocks the calling thread for 50 ms.
            Thread.sleep(sleepTime);
        } catch (InterruptedException e) {
            LogEx.e(e);
        }

        // und wieder einschalten
        KnoxActivateGpsCommand deactivate = new KnoxActivateGpsCommand(true);
        deactivate.executeCommand(context);

        // danach Restriktion wieder zurücksetzen
        mdmAllowGpsOffCommand.setAllowed(PrefsHelper.loadBooleanPref(context, mdmAllowGpsOffCommand.getPrefName()));
        mdmAllowGpsOffCommand.executeCommand(context);

        return true;
    }

    @Override
    public void removeRestriction(Context context) {
        // not needed
    }

    @Override
    public boolean isSupportedByDevice() {
        // Support follows KnoxActivateGpsCommand's check; the state passed to it does not affect
        // that check.
        KnoxActivateGpsCommand command = new KnoxActivateGpsCommand(true);
        return command.isSupportedByDevice();
    }

    @Override
    public String getMaintenanceCommandName() {
        return KnoxRestartGpsCommand.class.getSimpleName();
    }

    @Override
    public void injectValuesFromMaintenanceCommand(KnoxMaintenanceCommand command, IBundlePublisher publisher) {
        // nothing
    }

    @Override
    public String getCurrentStateRepresentation(Context context) {
        // For example, "Gps On: true" when the location policy reports GPS as on.
        return "Gps On: " + EnterpriseDeviceManagerHelper.getEnterpriseDeviceManager(context).getLocationPolicy().isGPSOn();
    }

    @Override
    public int getDisplayName() {
        return R.string.knox_restart_gps;
    }
}
