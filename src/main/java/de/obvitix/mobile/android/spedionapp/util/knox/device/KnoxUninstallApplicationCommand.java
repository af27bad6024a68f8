/*
 * Uninstalls the package named in the maintenance command's string extra through the Knox
 * ApplicationPolicy. Because the uninstallation blacklist can block removal, uninstallation is
 * enabled first. After the attempt, the blacklist configuration is loaded from preferences and
 * applied again. The command returns only the result of uninstallApplication.
 */
package de.obvitix.mobile.android.spedionapp.util.knox.device;

import android.content.Context;

import com.samsung.android.knox.application.ApplicationPolicy;

import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command.KnoxMaintenanceCommand;
import de.obvitix.mobile.android.spedionapp.ui.IBundlePublisher;
import de.obvitix.mobile.android.spedionapp.util.knox.IKnoxMaintenanceCommand;
import de.obvitix.mobile.android.spedionapp.util.knox.KnoxVersionHelper;
import de.obvitix.mobile.android.spedionapp.util.knox.mdm.EnterpriseDeviceManagerHelper;
import de.obvitix.mobile.android.spedionapp.util.knox.mdm.MdmAppUninstallationBlacklistCommand;

public class KnoxUninstallApplicationCommand implements IKnoxMaintenanceCommand {
    
    /**
     * Package-private and null until injectValuesFromMaintenanceCommand copies the extra.
     */
    String packageName;
    
    @Override
    public String getMaintenanceCommandName() {
        return KnoxUninstallApplicationCommand.class.getSimpleName();
    }
    
    @Override
    public boolean executeCommand(Context context) {
        // The policy is fetched once and shared by the enable, uninstall and disable steps.
        ApplicationPolicy policy = EnterpriseDeviceManagerHelper.getEnterpriseDeviceManager(context).getApplicationPolicy();
        
        // blacklist application uninstallation blocker: 1. enable application uninstallation, 2. uninstall app, 3. disable application uninstallation
        final MdmAppUninstallationBlacklistCommand mdmAppUninstallationBlacklistCommand = new MdmAppUninstallationBlacklistCommand();
        mdmAppUninstallationBlacklistCommand.enableApplicationUninstallation(policy);
        boolean uninstallationSuccessful = policy.uninstallApplication(packageName, false);
        // The saved configuration has to be loaded before disableApplicationUninstallation, so the
        // reapplied blacklist matches the stored settings rather than the fresh instance's state.
        mdmAppUninstallationBlacklistCommand.loadConfigFromPref(context);
        mdmAppUninstallationBlacklistCommand.disableApplicationUninstallation(policy);
        
        // Whether the blacklist was restored does not affect this value.
        return uninstallationSuccessful;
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
        // Support depends on KnoxVersionHelper being given the argument 1.
        return KnoxVersionHelper.isFunctionUsableOnDevice(1);
    }
}
