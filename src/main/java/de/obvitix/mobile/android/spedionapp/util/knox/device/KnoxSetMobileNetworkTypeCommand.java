/*
 * Holds a requested mobile network type and, when executed, applies it through the Knox
 * SystemManager five seconds later, logging a non-zero result or any thrown exception to the Knox
 * log file. injectValuesFromMaintenanceCommand must run before executeCommand, because the parsed
 * type lives in a field and a null type turns execution into a no-op. The device's current network
 * type can also be rendered as readable text for the user.
 */
package de.obvitix.mobile.android.spedionapp.util.knox.device;

import android.content.Context;
import android.os.Handler;

import com.samsung.android.knox.custom.CustomDeviceManager;
import com.samsung.android.knox.custom.SystemManager;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command.KnoxMaintenanceCommand;
import de.obvitix.mobile.android.spedionapp.ui.IBundlePublisher;
import de.obvitix.mobile.android.spedionapp.util.knox.IKnoxCommand;
import de.obvitix.mobile.android.spedionapp.util.knox.IKnoxCommandViewableByUser;
import de.obvitix.mobile.android.spedionapp.util.knox.IKnoxMaintenanceCommand;
import de.obvitix.mobile.android.spedionapp.util.knox.KnoxLogFileWriter;
import de.obvitix.mobile.android.spedionapp.util.knox.KnoxVersionHelper;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;

public class KnoxSetMobileNetworkTypeCommand implements IKnoxCommand, IKnoxMaintenanceCommand, IKnoxCommandViewableByUser {
    
    /**
     * Null until a maintenance command injects a value; executeCommand checks for null before
     * scheduling anything.
     */
    private Integer mobileNetworkType;
    
    @Override
    public int getDisplayName() {
        return R.string.knox_command_set_mobile_network_type;
    }
    
    @Override
    public String getMaintenanceCommandName() {
        return KnoxSetMobileNetworkTypeCommand.class.getSimpleName();
    }
    
    @Override
    public boolean executeCommand(final Context context) {
        if (mobileNetworkType != null) {
            // the network type is set with a delay of 5 seconds
            final Handler h1 = new Handler();
            h1.postDelayed(new Runnable() {
                public void run() {
                    try {
                        SystemManager manager = CustomDeviceManager.getInstance().getSystemManager();
                        // The field is read when the task runs, five seconds later, not when it is
                        // scheduled.
                        int error = manager.setMobileNetworkType(mobileNetworkType);
                        // Any non-zero return counts as failure and is logged together with the
                        // requested type and the returned code.
                        if (error != 0) {
                            KnoxLogFileWriter.writeLogFile("Failed to setMobileNetworkType to " + mobileNetworkType + ". Error=" + error);
                        }
                    }
                    catch (Exception | Error e) {
                        LogEx.e(e);
                        KnoxLogFileWriter.writeLogFile("KnoxSetMobileNetworkTypeCommand failed to execute: " + e);
                    }
                }
            }, 5000);
        }
        // Returns true once the task is scheduled or skipped, so the result never reflects whether
        // the later Knox call succeeded.
        return true;
    }
    
    @Override
    public void injectValuesFromMaintenanceCommand(KnoxMaintenanceCommand maintenanceCommand, IBundlePublisher bundlePublisher) {
        // stringExtra must be a decimal integer; null or non-numeric text makes parseInt throw
        // NumberFormatException, and the previous value then stays in place.
        mobileNetworkType = Integer.parseInt(maintenanceCommand.stringExtra);
    }
    
    @Override
    public String getCurrentStateRepresentation(Context context) {
        SystemManager manager = CustomDeviceManager.getInstance().getSystemManager();
        int mobileNetworkType = manager.getMobileNetworkType();
        String networkTypeText;
        // Known IDs map to generation labels, for example 9 becomes "4G/3G/2G". Any other ID shows
        // as "Unknown" but still carries its number in the result.
        switch (mobileNetworkType) {
            case 0:
                networkTypeText = "3G/2G";
                break;
            case 1:
                networkTypeText = "2G";
                break;
            case 2:
                networkTypeText = "3G";
                break;
            case 9:
                networkTypeText = "4G/3G/2G";
                break;
            case 11:
                networkTypeText = "4G";
                break;
            default:
                networkTypeText = "Unknown";
                break;
        }
        // Produces text such as "4G (ID = 11)".
        return networkTypeText + " (ID = " + manager.getMobileNetworkType() + ")";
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
