/*
 * Powers the device off. It first lifts the power-off restriction through MdmRestrictionPolicy,
 * then schedules a Knox SystemManager powerOff on the main thread five seconds later. It takes no
 * parameters and reports an empty current state, so executeCommand needs no prior injection.
 */
package de.obvitix.mobile.android.spedionapp.util.knox.device;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.samsung.android.knox.custom.CustomDeviceManager;
import com.samsung.android.knox.custom.SystemManager;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command.KnoxMaintenanceCommand;
import de.obvitix.mobile.android.spedionapp.ui.IBundlePublisher;
import de.obvitix.mobile.android.spedionapp.util.knox.IKnoxCommand;
import de.obvitix.mobile.android.spedionapp.util.knox.IKnoxCommandViewableByUser;
import de.obvitix.mobile.android.spedionapp.util.knox.IKnoxMaintenanceCommand;
import de.obvitix.mobile.android.spedionapp.util.knox.KnoxVersionHelper;
import de.obvitix.mobile.android.spedionapp.util.knox.mdm.MdmRestrictionPolicy;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;

public class KnoxShutdownCommand implements IKnoxCommandViewableByUser, IKnoxMaintenanceCommand, IKnoxCommand {
    
    @Override
    public String getCurrentStateRepresentation(Context context) {
        return "";
    }
    
    @Override
    public int getDisplayName() {
        return R.string.knox_command_shutdown;
    }
    
    @Override
    public String getMaintenanceCommandName(){
        return KnoxShutdownCommand.class.getSimpleName();
    }

    @Override
    public boolean executeCommand(Context context) {
        // The restriction is lifted synchronously, so it is already in place when the delayed
        // powerOff runs.
        MdmRestrictionPolicy.allowPowerOff();
            // The manager is fetched now and captured by the Runnable; an exception here leaves
            // executeCommand, unlike failures inside run.
            final SystemManager manager = CustomDeviceManager.getInstance().getSystemManager();

            // Binding to the main Looper lets executeCommand be called from any thread.
            Handler h1 = new Handler(Looper.getMainLooper());
            h1.postDelayed(new Runnable() {

                public void run() {
                    try {
                        // power off with a delay of 5 seconds
                        manager.powerOff();
                    } catch (Exception | Error e) {
                        // Failures here only reach LogEx, not the Knox log file, and cannot change
                        // the true that was already returned.
                        LogEx.e(e);
                    }
                }
            }, 5000);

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
        // Support depends on KnoxVersionHelper being given the argument 20, a different value from
        // the network and flight mode commands.
        return KnoxVersionHelper.isFunctionUsableOnDevice(20);
    }

}
