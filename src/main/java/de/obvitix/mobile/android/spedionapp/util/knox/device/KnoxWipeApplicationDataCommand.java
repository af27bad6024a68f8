/*
 * Clears the stored data of one application package through the Knox ApplicationPolicy. The
 * package name is copied from the maintenance command's string extra by
 * injectValuesFromMaintenanceCommand, which must run first. executeCommand returns the policy's
 * result, writing success to the verbose log and failure to the Knox log file.
 */
package de.obvitix.mobile.android.spedionapp.util.knox.device;

import android.content.Context;

import com.samsung.android.knox.application.ApplicationPolicy;

import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command.KnoxMaintenanceCommand;
import de.obvitix.mobile.android.spedionapp.ui.IBundlePublisher;
import de.obvitix.mobile.android.spedionapp.util.knox.IKnoxMaintenanceCommand;
import de.obvitix.mobile.android.spedionapp.util.knox.KnoxLogFileWriter;
import de.obvitix.mobile.android.spedionapp.util.knox.KnoxVersionHelper;
import de.obvitix.mobile.android.spedionapp.util.knox.mdm.EnterpriseDeviceManagerHelper;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;

public class KnoxWipeApplicationDataCommand implements IKnoxMaintenanceCommand {
    
    /**
     * Null until injected; kept as given, so surrounding whitespace is passed on to the policy.
     */
    private String packageName;
    
    @Override
    public String getMaintenanceCommandName() {
        return KnoxWipeApplicationDataCommand.class.getSimpleName();
    }
    
    @Override
    public boolean executeCommand(Context context) {
        // A null, empty or whitespace-only name such as "  " skips the Knox call and falls through
        // to the missing-name log entry and false.
        if (packageName != null && !packageName.trim().isEmpty()) {
            ApplicationPolicy applicationPolicy = EnterpriseDeviceManagerHelper.getEnterpriseDeviceManager(context).getApplicationPolicy();
            boolean isSuccessful = applicationPolicy.wipeApplicationData(packageName);
            if (isSuccessful) {
                LogEx.v("Wiping the data of application package \"" + packageName + "\" was successful");
            }
            else {
                // Failures go to the Knox log file, while success only reaches the verbose log.
                KnoxLogFileWriter.writeLogFile("Wiping the data of application package \"" + packageName + "\" failed");
            }
            return isSuccessful;
        }
        KnoxLogFileWriter.writeLogFile("Wiping the data of application package failed: command does not provide packageName");
        // False here means no package name was provided, not that the wipe itself failed.
        return false;
    }
    
    @Override
    public void injectValuesFromMaintenanceCommand(KnoxMaintenanceCommand maintenanceCommand, IBundlePublisher bundlePublisher) {
        this.packageName = maintenanceCommand.stringExtra;
    }
    
    @Override
    public void removeRestriction(Context context) {
        // nothing to do
    }
    
    @Override
    public boolean isSupportedByDevice() {
        // Support depends on KnoxVersionHelper being given the argument 1, the same value the
        // uninstall command uses.
        return KnoxVersionHelper.isFunctionUsableOnDevice(1);
    }
}
